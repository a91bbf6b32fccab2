/*
 * Loads a folder's files into thumbnail panels held in a fixed-size array and shows each panel as
 * a tab of a shared JTabbedPane. lerDiretorio is the single entry point and picks one of three
 * routes. Recovery places files in the panel whose index is given as text. "d" duplicates into a
 * new panel at the end under a unique "Cópia de" title. Otherwise it reuses the tab with the same
 * title or appends one. Panel array slots, tab indexes and panel ids are kept equal, so the array
 * length caps the tab count. Each shown panel is also run as a Runnable on its own thread. The
 * isNewOrder flag lets the first normal load of an order claim index 0; resetForNewOrder re-arms
 * it.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.view.PainelThumbsSelecao;

import com.bugsnag.Severity;

import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabCreator {
    private final MainPhoto mainPhoto;
    private final JTabbedPane jTabbedPane;
    private final PainelThumbsSelecao[] painelThumbSelecao;
    /**
     * True until the first normal or duplicate load; while true and the pane is empty,
     * findOrCreatePanelId returns 0.
     */
    private boolean isNewOrder = true;
    private static final Logger LOGGER = LoggerFactory.getLogger(TabCreator.class);

    public TabCreator(MainPhoto mainPhoto, JTabbedPane jTabbedPane, PainelThumbsSelecao[] painelThumbSelecao) {
        this.mainPhoto = mainPhoto;
        this.jTabbedPane = jTabbedPane;
        this.painelThumbSelecao = painelThumbSelecao;
    }

    /**
     * painel is a numeric index in recovery mode, "d" for a duplicate, and otherwise not read.
     */
    public void lerDiretorio(File[] files, boolean triggerEncadernacao, boolean recuperacao, String painel) {
        // With no files, only recovery mode produces a tab, an empty "Vazio" panel at the given
        // index; normal loads return without change.
        if (files == null || files.length == 0) {
            if (recuperacao) {
                String tabTitle = "Vazio";
                int panelId = Integer.parseInt(painel);
                if (painelThumbSelecao[panelId] == null) {
                    painelThumbSelecao[panelId] = new PainelThumbsSelecao(mainPhoto, panelId, false, true);
                }
                painelThumbSelecao[panelId].displayImages(files, true);
                addTabToPane(tabTitle, panelId);
                startPanelThread(panelId);
            }
            return;
        }

        // Drops the lone "Início" placeholder so the first real panel can occupy index 0.
        if (jTabbedPane.getTabCount() == 1 && jTabbedPane.getTitleAt(0).equals("Início")) {
            jTabbedPane.remove(0);
        }

        String directoryPath = files[0].getParent();
        String fileName = files[0].getName();

        String tabTitle;
        // Recovery derives the title from the first file's name, normal loads from its parent
        // directory path.
        if (recuperacao) {
            tabTitle = directoryPath.isEmpty() ? "Vazio" : mainPhoto.extractTabTitle(fileName, recuperacao);
        } else {
            tabTitle = directoryPath.isEmpty() ? "Vazio" : mainPhoto.extractTabTitle(directoryPath, recuperacao);
        }

        if (recuperacao) {
            handleRecoveryMode(files, painel, tabTitle, triggerEncadernacao);
        } else if ("d".equals(painel)) {
            int newPanelId = getNextAvailablePanelId();
            String duplicateTabTitle = generateUniqueDuplicateTabTitle(tabTitle);
            handleNormalMode(files, newPanelId, duplicateTabTitle, triggerEncadernacao);
            // Selection is deferred to the event queue and guarded, so it is skipped if the new
            // index is no longer a valid tab.
            SwingUtilities.invokeLater(() -> {
                if (newPanelId < jTabbedPane.getTabCount()) {
                    jTabbedPane.setSelectedIndex(newPanelId);
                }
            });
            isNewOrder = false; // Define como falso após o primeiro pedido
        } else {
            int panelId = findOrCreatePanelId(tabTitle);
            handleNormalMode(files, panelId, tabTitle, triggerEncadernacao);
            jTabbedPane.setSelectedIndex(panelId);
            isNewOrder = false; // Define como falso após o primeiro pedido
        }
    }

    /**
     * Tries "Cópia de T" first, then "Cópia de T (1)", "(2)" and so on. If "Cópia de T" and "Cópia
     * de T (1)" exist, the loop returns "Cópia de T (2)".
     */
    private String generateUniqueDuplicateTabTitle(String baseTabTitle) {
        String duplicateTabTitle = "Cópia de " + baseTabTitle;
        int suffix = 1;

        while (titleExists(duplicateTabTitle)) {
            duplicateTabTitle = "Cópia de " + baseTabTitle + " (" + suffix + ")";
            suffix++;
        }

        return duplicateTabTitle;
    }

    private boolean titleExists(String title) {
        for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
            if (jTabbedPane.getTitleAt(i).equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The next id is the current tab count, which keeps ids equal to tab indexes. Once it reaches
     * the array length, a WARNING is reported and the call throws instead of indexing past the
     * array.
     */
    private int getNextAvailablePanelId() {
        int newPanelId = jTabbedPane.getTabCount();
        if (newPanelId >= painelThumbSelecao.length) {
           BugsnagManager.notify(
                new IllegalStateException("Número máximo de abas atingido: " + painelThumbSelecao.length),
                report -> {
                    report.setSeverity(Severity.WARNING);
                    report.addToTab("TabInfo", "currentTabCount", jTabbedPane.getTabCount());
                    report.addToTab("TabInfo", "maxTabs", painelThumbSelecao.length);
                }
            );
            throw new IllegalStateException("Número máximo de abas atingido: " + painelThumbSelecao.length);
        }
        return newPanelId;
    }

    /**
     * Order of checks: the empty pane on a new order goes to 0, then an exact title match reuses
     * that tab, then a new id equal to the tab count is appended under the same array-size limit
     * as getNextAvailablePanelId.
     */
    private int findOrCreatePanelId(String tabTitle) {
        if (isNewOrder && jTabbedPane.getTabCount() == 0) {
            return 0; // Abrir na primeira aba, mantendo o título correto
        }
        
        for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
            String existingTitle = jTabbedPane.getTitleAt(i);
            if (existingTitle.equals(tabTitle)) {
                return i;
            }
        }

        int newPanelId = jTabbedPane.getTabCount();
        if (newPanelId >= painelThumbSelecao.length) {
            BugsnagManager.notify(
                new IllegalStateException("Número máximo de abas atingido: " + painelThumbSelecao.length),
                report -> {
                    report.setSeverity(Severity.WARNING);
                    report.addToTab("TabInfo", "tabTitle", tabTitle);
                    report.addToTab("TabInfo", "currentTabCount", jTabbedPane.getTabCount());
                    report.addToTab("TabInfo", "maxTabs", painelThumbSelecao.length);
                }
            );
            throw new IllegalStateException("Número máximo de abas atingido: " + painelThumbSelecao.length);
        }
        return newPanelId;
    }

    /**
     * Panels are created lazily and reused later, so the triggerEncadernacao flag only takes
     * effect when the slot is first filled.
     */
    private void handleNormalMode(File[] files, int panelId, String tabTitle, boolean triggerEncadernacao) {
        if (painelThumbSelecao[panelId] == null) {
            painelThumbSelecao[panelId] = new PainelThumbsSelecao(mainPhoto, panelId, triggerEncadernacao, false);
        }
        
        painelThumbSelecao[panelId].displayImages(files, false);
        addTabToPane(tabTitle, panelId);

        if (files != null && files.length > 0) {
            // The panel thread is started only when the panel's full file list is still empty
            // after displayImages.
            if (painelThumbSelecao[panelId].getFullFileList().length == 0) {
                startPanelThread(panelId);
            }
        }
        
        jTabbedPane.revalidate();
        jTabbedPane.repaint();
    }

    /**
     * parseInt throws NumberFormatException for a non-numeric painel; an id outside the array
     * throws on access.
     */
    private void handleRecoveryMode(File[] files, String painel, String tabTitle, boolean triggerEncadernacao) {
        int panelId = Integer.parseInt(painel);
        if (painelThumbSelecao[panelId] == null) {
            painelThumbSelecao[panelId] = new PainelThumbsSelecao(mainPhoto, panelId, triggerEncadernacao, true);
        }
        painelThumbSelecao[panelId].displayImages(files, true);
        addTabToPane(tabTitle, panelId);
        startPanelThread(panelId);
    }

    /**
     * Skips insertion when a tab already has this title and this panel. Otherwise Swing's
     * insertTab removes the panel from any old position and inserts it at panelId, which must not
     * exceed the tab count.
     */
    private void addTabToPane(String title, int panelId) {
        for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
            if (jTabbedPane.getTitleAt(i).equals(title) && jTabbedPane.getComponentAt(i) == painelThumbSelecao[panelId]) {
                return;
            }
        }
        jTabbedPane.insertTab(title, null, painelThumbSelecao[panelId], "", panelId);
    }

    /**
     * join(1) waits at most one millisecond, so loading continues almost at once on the panel's
     * own thread. An interrupt restores the flag and is reported at INFO severity.
     */
    private void startPanelThread(int panelId) {
        Thread threadp = new Thread(painelThumbSelecao[panelId]);
        threadp.start();
        try {
            threadp.join(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            BugsnagManager.notify(
                e,
                report -> {
                    report.setSeverity(Severity.INFO);
                    report.addToTab("ThreadInfo", "panelId", panelId);
                    report.addToTab("ThreadInfo", "threadName", threadp.getName());
                }
            );
        }
    }

    /**
     * Lets the next normal load of an empty pane take index 0 again.
     */
    public void resetForNewOrder() {
        isNewOrder = true;
    }
}

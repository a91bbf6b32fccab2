/*
 * Shows a progress dialog while mainPhoto.selecionaTodas() runs on a background thread, with a
 * bar, a file-count label, an estimated remaining time, and pause and cancel buttons.
 * setVisivel(true) builds the components on first use, resets labels, bar, timer and flags, then
 * starts a worker thread that first waits for any earlier worker to end. The setters and
 * fimSelecao queue their UI changes with invokeLater, so the worker can call them. Pause, cancel
 * and window closing only flip the public abort and pausa_on flags and the timer; this class never
 * reads those flags itself.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.util.Timerr;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressSelecao extends JDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * Holds the current worker; it is replaced on each show, and stopThread nulls it only after
     * the thread has ended.
     */
    private transient Thread selecionaThread;
    private static final Logger LOGGER = LoggerFactory.getLogger(ProgressSelecao.class);
    
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JProgressBar jProgressBar1;
    /**
     * Reset and started on each show, stopped on pause, and restarted on resume; fimSelecao reads
     * its elapsed milliseconds for the estimate.
     */
    transient Timerr timer;

    
    /**
     * Stores only the owner data; no components exist until initialize runs.
     */
    public ProgressSelecao(Frame owner, String title, boolean modal,MainPhoto mainPhoto) 
    {
      super(owner, title, modal);  
      timer = new Timerr();
      this.mainPhoto = mainPhoto;
    } 

    
    /**
     * Called once, from setVisivel, guarded by isInitialized; before that every component field is
     * null.
     */
    public void initialize()
    {
       Container telap = getContentPane();
       // Organizar usando setLayout de procedimento (todas coordenadas em pixel)
       telap.setLayout(null);
       
       // Setar titulos
       setTitle(getTitle());
       
       // Setar metricas do programa
       Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
       // Centres the dialog by using the same 370x220 size that setSize applies next.
       setLocation((dimension.width - 370) / 2, (dimension.height - 220) / 2); // Centralizar tela
       setSize(370, 220);
       
       // Setar objetos visuais da tela
       jLabel1 = new JLabel();
       // Setar range do objeto
       jLabel1.setBounds(20, 20, 300, 30);
       
       jProgressBar1 = new JProgressBar();
       jProgressBar1.setBounds(20, 60, 325, 20);
       jProgressBar1.setStringPainted(true);
       
       jLabel2 = new JLabel();
       jLabel2.setBounds(20, 90, 110, 30);
       
       jLabel3 = new JLabel();
       jLabel3.setBounds(70, 90, 100, 30);
       
       jLabel4 = new JLabel();
       jLabel4.setBounds(130, 90, 240, 30);
       
       jButton1 = new JButton();
       jButton1.setBounds(60, 130, 130, 30);
       
       jButton2 = new JButton();
       jButton2.setBounds(200, 130, 130, 30);
       
       // Closing the window calls setQuant("1") on mainPhoto and then fecha, which raises abort
       // and stops the worker; DISPOSE_ON_CLOSE then disposes the dialog.
       addWindowListener(new WindowAdapter() 
       {
          @Override
          public void windowClosing(WindowEvent evt) 
          {
              mainPhoto.setQuant("1");
              fecha();
          }
       });
       
       
       // Adicionar objetos visuais
       telap.add(jLabel1);
       telap.add(jProgressBar1);
       telap.add(jLabel2);
       
       
       // Botão pausa/continua
       jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/pause.png")));
       // btContinua decides the state by comparing this exact text, so any label change must be
       // made in both places.
       jButton1.setText("Pausa");
       jButton1.addActionListener(evt -> btContinua());
       telap.add(jButton1);
       
       
       // Botão cancelar
       jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/stop.png")));
       jButton2.setText("Cancelar");
       // Cancel only sets abort; unlike fecha, it neither interrupts the worker nor stops the
       // timer.
       jButton2.addActionListener(evt -> btAborta());
       telap.add(jButton2);
       
       telap.add(jLabel3);
       telap.add(jLabel4);
       
       // Setar função de descartar a tela ao fechar
       setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
       
       // Setar tornar janela invisivel
       setVisible(false);
    }

   

   /**
    * Clears pause so the flags are never left paused while aborting, then interrupts and waits for
    * the worker.
    */
   private void fecha()
   {
      // Abortar a seleção e parar a thread em execução
      pausa_on = false;
      abort = true;
      stopThread();
   }
   private void btAborta() { abort = true; }
   
   
   // Função para pausar a tela e despausar e mudar icones dos botões
   private void btContinua()
   {   
      // The button text is the only pause state kept for the toggle: "Pausa" means it is running,
      // so this stops the timer and marks paused.
      if( jButton1.getText().equals("Pausa") )
      {
          timer.stop();
         
          jButton1.setText("Continua");
          jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/play.png")));
          pausa_on = true;
      }
      else 
      { 
          timer.start();
          jButton1.setText("Pausa");
          jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/pause.png")));
          pausa_on = false;
      }
   }
  
   
   // Função que seta valor da bara de progresso
   public void setProgressValue(int val) 
   {
      // Queued on the event thread so the worker may call it; the null check drops updates made
      // before initialize.
      SwingUtilities.invokeLater(() -> {
         if ( jProgressBar1 != null ) 
         { 
            jProgressBar1.setValue(val); 
            jProgressBar1.repaint(); 
         }
      });
   }
   
   
   // Função que seta valor maximo da bara de progresso
   public void setProgressMax(int max) 
   {
      SwingUtilities.invokeLater(() -> {
         if ( jProgressBar1 != null ) 
         { 
            jProgressBar1.setMaximum(max); 
            jProgressBar1.repaint(); 
         }
      });
   }
   
   
   // Função que seta texto da etiqueta1
   public void setLabel1(String arquivo) 
   { 
       SwingUtilities.invokeLater(() -> {
         if (jLabel1 != null) 
         { 
            jLabel1.setText(arquivo != null ? arquivo : "Nenhum arquivo"); 
            jLabel1.repaint(); 
         }
      });
   }
   
   
   // Função que seta texto da etiqueta2
   public void setLabel2() 
   { 
      SwingUtilities.invokeLater(() -> {
         // Shows mainPhoto.is with a trailing space, next to the "de total" text of jLabel3.
         if (jLabel2 != null && mainPhoto != null) 
         { 
            jLabel2.setText(mainPhoto.is + " "); 
            jLabel2.repaint(); 
         }
      });
   }
   
   // Função que seta texto da etiqueta3
   public void setLabel3() 
   { 
      SwingUtilities.invokeLater(() -> {
         if (jLabel3 != null && mainPhoto != null) 
         { 
            // The ternary mixes int and String, so String.valueOf(Object) is used, and a total of
            // 0 or less shows "de 0".
            jLabel3.setText("de " + String.valueOf(mainPhoto.totalfile > 0 ? mainPhoto.totalfile : "0")); 
            jLabel3.repaint(); 
         }
      });
   }
   
   
   // Fim processo
   public void fimSelecao() 
   {
      // Despite its name, this refreshes the remaining-time estimate from the timer and the
      // processed count.
      SwingUtilities.invokeLater(() -> {
         if (jProgressBar1 != null) 
         { 
            jProgressBar1.repaint(); 
         }

         if (jLabel4 != null) 
         {
            jLabel4.setText("Tempo estimado ");

            // Retorna valor em milisegundos
            long elapsed = timer.getMillis(); 

            // Tempo em mls
            long totalMillis = 0; 

            if (mainPhoto.totalfile > 0 && mainPhoto.is > 0) 
            {
               // The total time is scaled from the rate so far, e.g. 100 files, 25 done in 10000
               // ms gives 40000 ms.
               totalMillis = (mainPhoto.totalfile * elapsed) / mainPhoto.is;
            }

            // The cast applies before the division, so for the example above (40000-10000)/1000
            // gives 30 seconds, shown as "0:00:30".
            int secsLeft = (int) (totalMillis - elapsed) / 1000; // converte pra segundos
            jLabel4.setText("Tempo estimado " + timerFormat(secsLeft));
            jLabel4.repaint();
         }
      });
   }
   
   /**
    * painelId is not used here; only visible chooses between starting a new run and hiding.
    */
   public void setVisivel(boolean visible, int painelId)
   {
      if (visible && !isInitialized) 
      {
          initialize();
          isInitialized = true;
      }
      
      if (visible) 
      {
          // Configurar componentes antes de mostrar
          jButton1.setText("Pausa");
          // An empty string is not null, so the label goes blank instead of showing "Nenhum
          // arquivo".
          setLabel1("");
          setLabel2();
          setLabel3();
          setProgressValue(0);
          setProgressMax(mainPhoto.totalfile);
          
          timer.reset();
          timer.start();
          abort = false;
          pausa_on = false;
          
          // Cancelar thread anterior se existir
          Thread anterior = selecionaThread;
          stopThread();
          
          // Iniciar nova thread
          selecionaThread = new Thread(() -> {
              try {
                  // Aguardar o termino da seleção anterior
                  if (anterior != null) anterior.join();
                  mainPhoto.selecionaTodas();
              } catch (InterruptedException e) {
                  Thread.currentThread().interrupt();
              } catch (Exception e) {
                  // The error dialog is shown from the event thread, with this dialog as its
                  // parent.
                  SwingUtilities.invokeLater(() -> {
                      JOptionPane.showMessageDialog(this, 
                          "196 Erro ao selecionar arquivos: " + e.getMessage(), 
                          "Erro", 
                          JOptionPane.ERROR_MESSAGE);
                  });
              } finally {                    
                  // Only the latest worker may hide the dialog; a superseded worker finishing late
                  // would otherwise close the new run's dialog.
                  Thread atual = Thread.currentThread();
                  SwingUtilities.invokeLater( () ->
                  {                    
                      if (selecionaThread == null || selecionaThread == atual)
                      {
                          setVisible(false);
                          timer.stop();
                      }
                  });
              }
          });
          selecionaThread.start();
      }
      else 
      {
          // Hides at once and stops the worker, so the final invokeLater below just repeats the
          // hide.
          setVisible(false);
          stopThread();
      }
      
      // Queued after the label and bar updates above, so the dialog appears with already reset
      // contents.
      SwingUtilities.invokeLater(() -> {
          setVisible(visible);
      });
   }
   
   
   // Parar thread
    private void stopThread() 
    {
        // Interrupts and waits up to one second; if the thread is still alive, the reference is
        // kept so later callers see it.
        if (selecionaThread != null && selecionaThread.isAlive()) 
        {
            selecionaThread.interrupt();
            try 
            {
                selecionaThread.join(1000); // Esperar até 1 segundo
            } 
            catch (InterruptedException e) 
            {
                Thread.currentThread().interrupt();
            }
            if (!selecionaThread.isAlive())
                selecionaThread = null;
        }
    }
   
   /**
    * Hiding first stops the running worker before the new run resets and starts.
    */
   public void restartProgress()
   {
      // Simular fim de operação para resetar o progresso
      setVisivel(false,0);
      
      // Mostrar novamente para garantir que o progresso comece do zero
      setVisivel(true,0);
   } 
   
   
   // Converte total de segundos para HH:MM:SS
    public static String timerFormat(int secs) 
    {
      // For example 3725 seconds gives 1, 2 and 5, returned as "1:02:05"; hours are not padded.
      int hours = secs / 3600;
      int minutes = (secs % 3600) / 60;
      int seconds = secs % 60;
      return hours + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    // Adiciona zero à esquerda se necessário
    private static String twoDigits(int x) 
    {
      // Pads single digits only, so 7 becomes "07" while 42 stays "42".
      return (x < 10 ? "0" + x : "" + x);
    }
    
   /**
    * Public flags: abort is set by cancel and close, and pausa_on follows the pause button; both
    * are cleared when a new run starts.
    */
   public boolean abort = false;
   public boolean pausa_on = false;
   MainPhoto mainPhoto;
   
   /**
    * Set after the first initialize, so later shows reuse the same components.
    */
   private boolean isInitialized = false;

}

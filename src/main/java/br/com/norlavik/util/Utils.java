package br.com.norlavik.util;

import br.com.norlavik.model.ConfigSessao;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;

public class Utils {

	public final static String jpeg = "jpeg";
	public final static String jpg = "jpg";
	public final static String png = "png";
	public final static String tif = "tif";
	public final static String tiff = "tiff";
	public final static String bmp = "bmp";
	public final static String psd = "psd";
	public final static String pcx = "pcx";
	public final static String jp2 = "jpeg2000";
	public final static String jpg2 = "jpeg2000";
	public final static String pgm = "pgm";
	public final static String wbmp = "wbmp";
	public final static String pdf = "pdf";
	public final static String gif = "gif";
	public final static String nef = "nef";
	public final static String cr2 = "cr2";
	public final static String crw = "crw";
	public final static String heic = "heic";
	public final static String webp = "webp";
	
	/**
	 * Returns the lower-case extension without the dot. Returns null when there is no dot, the dot
	 * is first (".bashrc") or the dot is last ("a.").
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	public static String getExtensionComPonto(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i).toLowerCase();
		}
		return ext;
	}

	public static String getExtensionString(String s) {
		String ext = null;
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path) {
		URL imgURL = Utils.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			return null;
		}
	}

	/**
	 * Returns null, not the input, in the same cases as getExtension. StringUtils.converte falls
	 * back on its own.
	 */
	public static String nomeSemExtensao(String s) {
		String ext = null;
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(0, i);
		}
		return ext;
	}

	/**
	 * Any name containing "pdf" anywhere, not just in the extension, is returned unchanged. A name
	 * without an extension becomes "null.jpg".
	 */
	public static String renomeiaParaJPG(String s) {
		if (!(s.toLowerCase().contains(pdf))) {
			if (s.toLowerCase().contains(jpg)) {
				return nomeSemExtensao(s) + ".jpg";
			} else {
				return nomeSemExtensao(s) + ".jpg";
			}
		} else {
			return s;
		}
	}

	public static String renomeiaParaPNG(String s) {
		return toLowerExtension(s);
	}

	public static String renomeiaParaTIFF(String s) {
		return toLowerExtension(s);
	}

	public static String renomeiaParaPSD(String s) {
		return toLowerExtension(s);
	}

	public static String getNomeSemExtensao(String s) {
		String ext = null;
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(0, i);
		}
		return ext;
	}

	/**
	 * "Foto.PNG" gives "Foto.png". A name without an extension gives "null.null".
	 */
	public static String toLowerExtension(String s) {
		return getNomeSemExtensao(s) + "." + getExtensionString(s);
	}

	public static File[] temporaryUnzip(final File file) throws IOException {
		// Extracts into pv.tmp/<zip name minus last extension>. Zips with the same base name share
		// that folder and overwrite each other's files.
		Path temporaryDirectory = Paths.get(ConfigSessao.getPropriedade("pv.tmp"),
				file.getName().replaceFirst("[.][^.]+$", ""));

		if (!temporaryDirectory.toFile().exists())
			temporaryDirectory.toFile().mkdirs();

		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(file));
		ZipEntry entry = zipIn.getNextEntry();
		List<File> files = new ArrayList<>();

		while (entry != null) {
			Path target = temporaryDirectory.resolve(entry.getName()).normalize();
			// Ignora entradas que apontariam para fora do diretório temporário
			if (!entry.isDirectory() && target.startsWith(temporaryDirectory.normalize())) {
				File temp = new File(target.toString());
				temp.getParentFile().mkdirs();
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(temp));
				byte[] bytesIn = new byte[4096];
				int read = 0;
				// Only the files are deleted at exit. Created directories remain.
				temp.deleteOnExit();
				while ((read = zipIn.read(bytesIn)) != -1) {
					bos.write(bytesIn, 0, read);
				}
				bos.close();
				files.add(temp);
			}
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}
		zipIn.close();

		// Holds only the extracted regular files, in archive order.
		File[] retorna = new File[files.size()];
		retorna = files.toArray(retorna);
		return retorna;

	}

	/**
	 * Pads to five characters using the trimmed length, but keeps surrounding spaces. Example:
	 * "42" gives "00042". Empty input, or input longer than four, is returned unchanged.
	 */
	public static String strZero(String cod) {

		switch (cod.trim().length()) {

		case 1:
			cod = "0000" + cod;
			break;

		case 2:
			cod = "000" + cod;
			break;

		case 3:
			cod = "00" + cod;
			break;

		case 4:
			cod = "0" + cod;
			break;
		}
		return cod;
	}

	/**
	 * 1 and -1 read pcfi, any other value reads pcfk. A missing property throws
	 * NullPointerException.
	 */
	public static String normatize(int i) {
		String s;

		switch (i) {
		case 1:
			s = ConfigSessao.getPropriedade("pcfi");
			break;
		case 2:
			s = ConfigSessao.getPropriedade("pcfk");
			break;
		case -1:
			s = ConfigSessao.getPropriedade("pcfi");
			break;
		default:
			s = ConfigSessao.getPropriedade("pcfk");
			break;
		}

		return s.replaceAll("\\*", "-").replaceAll(":", "9").replaceAll("%", "2").replaceAll("&", "a")
				.replaceAll(";", "3");
	}
	
    /**
     * Replaces each listed accented letter with the one at the same index in semAcento, so both
     * strings must stay aligned. Then it drops everything except ASCII letters, digits and spaces.
     * Example: "José-Maria!" gives "JoseMaria".
     */
    public static String normalize(String name) {
        String comAcento = "ÀÁÂÃÄÅàáâãäåÒÓÔÕÕÖØòóôõöøÈÉÊËèéêëðÇçÐÌÍÎÏìíîïÙÚÛÜùúûüÑñŠšŸÿýŽž";
        String semAcento = "AAAAAAaaaaaaOOOOOOOooooooEEEEeeeeeCcDIIIIiiiiUUUUuuuuNnSsYyyZz";

        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            int index = comAcento.indexOf(c);
            sb.append(index >= 0 ? semAcento.charAt(index) : c);
        }

        String result = sb.toString();
        result = result.replaceAll("[^A-Za-z0-9 ]", ""); // remove símbolos

        return result;
    }

	/**
	 * Joins all digit runs. Example: "(11) 9876-5432" gives "1198765432". Returns "" when there
	 * are no digits.
	 */
	public static String retornaDigitos(String s) {
		
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcherA = pattern.matcher(s);
		String digitsA = "";
		while (matcherA.find()) {
			digitsA += matcherA.group();
		}
		return digitsA;
	}
}

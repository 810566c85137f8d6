import com.garrobex.tools.bar.BarLibrary;
import com.garrobex.tools.bar.IBar;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultMessage;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.SigningType;

import java.io.File;

/**
 * Builds a BAR from every entry of a folder (its META-INF with MANIFEST.MF, and the asset folders beside it), writes it, then reads it back.
 * Run: {@code java -cp <the jar> example/BuildBar.java <folder> <out.bar>}
 */
public class BuildBar {

	/**
	 * @param args
	 *               The folder to build from, and the .bar file to write.
	 */
	public static void main(final String[] args) throws Exception {
		final IBar bar = BarLibrary.createEmptyBar();
		for (final File entry : new File(args[0]).listFiles()) {
			if (entry.isDirectory()) {
				BarLibrary.addDirectoryContentsToBar(entry, bar);
			} else {
				BarLibrary.addFileToBar(entry, bar);
			}
		}

		final IManifest manifest = bar.getManifest();
		final IRuleSet ruleSet = BarLibrary.getRuleSet(manifest.getVersion(), manifest.getPackageType(), SigningType.UNSIGNED);
		final File barFile = new File(args[1]);
		final IResultSet result = bar.writeBarFile(barFile, false, true, ruleSet);
		for (final IResultMessage message : result.getMessages()) {
			System.out.println(message);
		}

		if (result.isValid()) {
			System.out.println(BarLibrary.createBarFromArchive(barFile));
		}
	}

}

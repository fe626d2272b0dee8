import com.elnovio.globalwire.lpinstaller.LPInstallerMain;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;

import java.nio.file.Paths;

/**
 * Installs, upgrades or uninstalls a localized pack: InstallExample <pack.zip> <application root>
 * <INSTALL|UPGRADE|UNINSTALL>
 */
public class InstallExample {
    public static void main(String[] args) {
        boolean success = LPInstallerMain.install(Paths.get(args[0]), Paths.get(args[1]),
                InstallType.fromString(args[2]));
        System.out.println(args[2] + (success ? " succeeded" : " failed"));
    }
}

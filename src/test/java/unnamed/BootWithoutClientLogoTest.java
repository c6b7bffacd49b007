/*
 * Copies target/game.jad without its CLIENT-LOGO-ENABLE lines and boots from the copy. Game.boot
 * fails with a timeout unless the sound question appears.
 */
package unnamed;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class BootWithoutClientLogoTest {

    @Test
    public void aJadWithoutTheClientLogoSettingStillReachesTheSoundQuestion() throws Exception {
        try (FileWriter jad = new FileWriter("target/no-client-logo.jad")) {
            for (String line : Files.readAllLines(Paths.get("target/game.jad"))) {
                if (!line.startsWith("CLIENT-LOGO-ENABLE")) {
                    jad.write(line + "\n");
                }
            }
        }
        Game.boot("target/no-client-logo.jad");
    }
}

/*
 * Probes a fixed list of paths and returns true on the first one that exists.
 */
package app.device.check;

import java.io.File;

/**
 * Tells whether files that only an emulator image ships are present.
 */
public class SimulatorDetector {

    public static final String[] EMULATOR_FILES = {
            "/dev/qemu_pipe",
            "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    public static boolean detect() {
        for (String path : EMULATOR_FILES) {
            // exists() also answers false when a path can't be checked, so an inaccessible path
            // counts as absent.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Three independent, stateless checks that use the process's own proc files and the Debug API.
 * readLines turns an unreadable file into an empty list, so both proc checks then answer false.
 */
package app.device.check;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks for a tracer, a debugger or a hooking library in the running process.
 */
public class ProcessDebugChecker {

    public static boolean hasTracerPid() {
        for (String line : readLines("/proc/self/status")) {
            if (line.startsWith("TracerPid:")) {
                // The prefix is 10 characters, so substring(10) leaves the pid. For example,
                // TracerPid:\t0 trims to 0 and gives false; any other pid gives true.
                return !"0".equals(line.substring(10).trim());
            }
        }
        return false;
    }

    public static boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    public static boolean hasHookingLibrary() {
        for (String line : readLines("/proc/self/maps")) {
            // Lower-casing makes the match ignore case in mapped library paths.
            String lower = line.toLowerCase();
            if (lower.contains("frida") || lower.contains("xposed") || lower.contains("substrate")) {
                return true;
            }
        }
        return false;
    }

    // The file's lines; none when it can't be read
    public static List<String> readLines(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
        }
        // Lines read before a failure are kept, so a partial read still returns what was read.
        return lines;
    }
}

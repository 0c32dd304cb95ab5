// Stand-in for com.shoudu.utils.SystemManager: runs a command through su and tells whether it
// worked (false where there is no su, as on most devices).
package com.shoudu.utils;

import java.io.DataOutputStream;

public class SystemManager {
    public static boolean RootCommand(String command) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\nexit\n");
            os.flush();
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}

package cn.privatix.jjzs;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.privatix.jjzs.ad.AdUtils;
import cn.privatix.jjzs.task.UpdateTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads an ad's app like UpdateTask, reporting the ad's download-end URLs when the file is in
 * and its install-start URLs as the install is asked for. The install-end URLs wait in
 * MainApplication.map under the app's package name for ApkInstallReceiver; the package name is
 * read from the APK, or else taken from its file name.
 */
public class DownloadTask extends UpdateTask {
    private ArrayList<String> dEnd, iStart, iEnd;

    public DownloadTask(Context context, ArrayList<String> dEnd, ArrayList<String> iStart, ArrayList<String> iEnd) {
        super(context);
        this.dEnd = dEnd;
        this.iStart = iStart;
        this.iEnd = iEnd;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        AdUtils.endInstallPost(dEnd);
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        String pkgname = info != null ? info.packageName : file.getName().replaceFirst("\\.apk$", "");
        MainApplication.map.put(pkgname, iEnd);
        AdUtils.endInstallPost(iStart);
        super.onPostExecute(file);
    }
}

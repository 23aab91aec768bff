/*
 * Extracts a zip file into a target directory, streaming each file entry into its own file.
 * Directory entries become folders, file entries overwrite any existing file, and entries whose
 * resolved path falls outside the target are dropped.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void unzip(String zipFile, String targetDir) throws Exception {
        int BUFFER = 2048; //这里缓冲区我们使用2KB，
        String strEntry; //保存每个zip的条目名称

        BufferedOutputStream dest = null; //缓冲输出流
        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        try {
        ZipEntry entry; //每个zip条目的实例
        // The separator is added back after canonicalizing, so target /a/b accepts /a/b/x but not
        // /a/bc/x.
        String targetPath = new File(targetDir + File.separator).getCanonicalPath();
        if (!targetPath.endsWith(File.separator)) {
            targetPath += File.separator;
        }

        while ((entry = zis.getNextEntry()) != null) {
            strEntry = entry.getName();
            if (entry.isDirectory()) {
                // Drops the trailing slash from a directory entry name, so "img/" becomes "img".
                strEntry = strEntry.substring(0, strEntry.length() - 1);
                new File(targetDir + File.separator + strEntry).mkdirs();
                continue;
            }

            File entryFile = new File(targetDir + File.separator + strEntry);
            // 跳过落在目标目录之外的条目
            if (!entryFile.getCanonicalPath().startsWith(targetPath)) {
                continue;
            }
            // Parent folders are created first, because an entry may come before its directory
            // entry or have none.
            if (!entryFile.exists()) {
                entryFile.getParentFile().mkdirs();
                entryFile.createNewFile(); //建立这个文件
            }
            dest = new BufferedOutputStream(new FileOutputStream(entryFile));
            try {
            int count;
            byte data[] = new byte[BUFFER];
            //写出zip的内容
            while ((count = zis.read(data)) != -1) {
                dest.write(data, 0, count);
                dest.flush();
            }
            } finally {
            // Closed once per entry; zis is closed in the outer finally, even if extraction
            // throws.
            dest.close();
            }
        }
        } finally {
        zis.close();
        }
    }
}

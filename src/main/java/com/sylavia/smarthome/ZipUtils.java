/*
 * Extracts every entry of a ZIP stream under a destination folder, creating folders as needed. It
 * returns 1 on success or -1 if reading the archive fails, while an entry whose own write fails is
 * skipped and extraction goes on.
 */
package com.sylavia.smarthome;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {



    public static  int unpackZip( String dst, InputStream is) {


        try (ZipInputStream zis
                    = new ZipInputStream(new BufferedInputStream(is))) { // Open the ZIP file

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) // Get the entry name
            {

                final byte[] buffer = new byte[1024];
                String filename = ze.getName();
                try {
                    // The entry name is joined to dst as given; the canonical check below requires
                    // the resolved path to lie under dst plus a separator, so names such as "../x"
                    // and dst itself do not pass.
                    File target = new File(dst + File.separator + filename);
                    // Skip entries that would be written outside the destination folder
                    if (target.getCanonicalPath().startsWith(new File(dst).getCanonicalPath() + File.separator)) {
                        if (ze.isDirectory()) {
                            target.mkdirs();
                        } else {
                            target.getParentFile().mkdirs();
                            try (FileOutputStream fout = new FileOutputStream(target)) {
                                int count;
                                // read returns -1 at the end of the current entry, not of the
                                // whole archive, so this loop copies just one file.
                                while ((count = zis.read(buffer)) != -1) {
                                    fout.write(buffer, 0, count); // write to actual file
                                }
                            }
                        }
                    }
                } catch (Exception ex2) {

                }

                zis.closeEntry();

            }

            zis.close();

        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }

        return 1;
    }





}

package app.base;

import c3.g_2;
import l3.b_2;
import w1.f_2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * All work runs on one single-thread executor, so requests made through the async methods execute
 * one at a time, in the order they were submitted.
 */
public class DriveHelper {

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final k3.a_2 drive;
    private final String folderName;

    public DriveHelper(k3.a_2 drive, String folderName) {
        this.drive = drive;
        this.folderName = folderName;
    }

    private  String createFolder() throws IOException {
        l3.a_2 metadata = new l3.a_2();
        metadata.o(folderName);
        metadata.n("application/vnd.google-apps.folder");


        l3.a_2 googleFile = drive.m().a(metadata).z("id").g();
        // A null result is raised as an IOException instead of returning null to the caller.
        if (googleFile == null) {
            throw new IOException("Null result when requesting folder creation.");
        }

        return googleFile.k();
    }

    private  String deleteFile(String id) throws IOException {
        drive.m().c(id).g();
        return id;
    }

    /**
     * Always returns null, so it can be submitted as a value-returning task like the other calls.
     */
    private  Void downloadFile(String id, OutputStream os) throws IOException {
        drive.m().d(id).i(os);
        return null;
    }

    /**
     * Only non-trashed files with MIME type application/octet-stream whose parent is folderId are
     * matched, and the name must contain both prefix and suffix.
     */
    private  b_2 queryFiles(String folderId, String prefix, String suffix) throws IOException {
        return drive.m()
                .e()
                .A("'" + folderId + "' in parents " +
                        "and mimeType='application/octet-stream' " +
                        "and name contains '" + prefix + "' " +
                        "and name contains '" + suffix + "' " +
                        "and trashed = false")
                .B("drive")
                .z("files(id, name, createdTime)")
                .g();
    }

    /**
     * Searches by folder name and MIME type only, under any parent. Returns null when nothing
     * matches; when several folders share the name, the first entry in the result wins.
     */
    private  String findFolder() throws IOException {
        b_2 result = drive.m()
                .e()
                .A("mimeType = 'application/vnd.google-apps.folder' and name = '" + folderName + "' " +
                        "and trashed = false")
                .B("drive")
                .g();
        if (result == null || result.j().isEmpty()) {
            return null;
        }
        return result.j().get(0).k();
    }

    private  String uploadFile(String folderId, String mimeType, String fileName, File filePath) throws IOException {
        l3.a_2 metadata = new l3.a_2()
                .p(Collections.singletonList(folderId))
                .n(mimeType)
                .o(fileName);

        g_2 mediaContent = new g_2(mimeType, filePath);

        l3.a_2 googleFile = drive.m()
                .b(metadata, mediaContent)
                .g();
        if (googleFile == null) {
            throw new IOException("Null result when requesting file creation.");
        }

        return googleFile.k();
    }

    // Functions for creation of Tasks
    public f_2<String> createFolderAsync() {
        return w1.i_2.a(executor, this::createFolder);
    }

    public f_2<String> deleteFileAsync(String id) {
        return w1.i_2.a(executor, () -> deleteFile(id));
    }

    public f_2<Void> downloadFileAsync(String id, OutputStream os){
        return w1.i_2.a(executor, () -> downloadFile(id, os));
    }

    public f_2<b_2> queryFilesAsync(String folderId, String prefix, String suffix) {
        return w1.i_2.a(executor,  () -> queryFiles(folderId, prefix, suffix));
    }

    public f_2<String> findFolderAsync() {
        return w1.i_2.a(executor,  this::findFolder);
    }

    /**
     * Parameter order differs from uploadFile: fileName comes before mimeType here, and the lambda
     * swaps them back.
     */
    public f_2<String> uploadFileAsync(String folderId, String fileName, String mimeType,
                                                     File fileUri) {
        return w1.i_2.a(executor,  () -> uploadFile(folderId, mimeType, fileName, fileUri));
    }
}

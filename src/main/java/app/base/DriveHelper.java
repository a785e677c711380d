/*
 * Runs Google Drive file operations off the calling thread. Each private method makes one blocking
 * Drive API request, and each public ...Async method hands that request to Tasks.call on a
 * single-thread executor. Requests therefore run one at a time in the order they were submitted,
 * and an IOException from a request shows up as a failed Task rather than at the call site. Files
 * sit in a folder named folderName. Its id comes from findFolderAsync or createFolderAsync and is
 * then passed to the query and upload calls.
 */
package app.base;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveHelper {

    /**
     * There is one worker thread, so a request submitted after another starts only once the
     * earlier one has finished.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive drive;
    private final String folderName;

    public DriveHelper(Drive drive, String folderName) {
        this.drive = drive;
        this.folderName = folderName;
    }

    private  String createFolder() throws IOException {
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setName(folderName);
        metadata.setMimeType("application/vnd.google-apps.folder");


        // Only the id field is requested, since the id is all this method returns.
        com.google.api.services.drive.model.File googleFile = drive.files().create(metadata).setFields("id").execute();
        if (googleFile == null) {
            throw new IOException("Null result when requesting folder creation.");
        }

        return googleFile.getId();
    }

    /**
     * Returns the id it was given, so the Task result names the deleted file.
     */
    private  String deleteFile(String id) throws IOException {
        drive.files().delete(id).execute();
        return id;
    }

    private  Void downloadFile(String id, OutputStream os) throws IOException {
        drive.files().get(id).executeMediaAndDownloadTo(os);
        return null;
    }

    /**
     * Matches files directly inside the folder that have type application/octet-stream, are not
     * trashed, and whose names satisfy Drive's contains operator for both prefix and suffix. Only
     * id, name and the two timestamps come back for each file.
     */
    private  FileList queryFiles(String folderId, String prefix, String suffix) throws IOException {
        return drive.files()
                .list()
                .setQ("'" + folderId + "' in parents " +
                        "and mimeType='application/octet-stream' " +
                        "and name contains '" + prefix + "' " +
                        "and name contains '" + suffix + "' " +
                        "and trashed = false")
                .setSpaces("drive")
                .setFields("files(id, name, createdTime, modifiedTime)")
                .execute();
    }

    private  String findFolder() throws IOException {
        FileList result = drive.files()
                .list()
                .setQ("mimeType = 'application/vnd.google-apps.folder' and name = '" + folderName + "' " +
                        "and trashed = false")
                .setSpaces("drive")
                .execute();
        // No match gives null rather than an exception. If several folders share the name, the
        // first one listed is used.
        if (result == null || result.getFiles().isEmpty()) {
            return null;
        }
        return result.getFiles().get(0).getId();
    }

    private  String uploadFile(String folderId, String mimeType, String fileName, File filePath) throws IOException {
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setParents(Collections.singletonList(folderId))
                .setMimeType(mimeType)
                .setName(fileName);

        FileContent mediaContent = new FileContent(mimeType, filePath);

        com.google.api.services.drive.model.File googleFile = drive.files()
                .create(metadata, mediaContent)
                .execute();
        if (googleFile == null) {
            throw new IOException("Null result when requesting file creation.");
        }

        return googleFile.getId();
    }

    // Functions for creation of Tasks
    public Task<String> createFolderAsync() {
        return Tasks.call(executor, this::createFolder);
    }

    public Task<String> deleteFileAsync(String id) {
        return Tasks.call(executor, () -> deleteFile(id));
    }

    public Task<Void> downloadFileAsync(String id, OutputStream os){
        return Tasks.call(executor, () -> downloadFile(id, os));
    }

    public Task<FileList> queryFilesAsync(String folderId, String prefix, String suffix) {
        return Tasks.call(executor,  () -> queryFiles(folderId, prefix, suffix));
    }

    public Task<String> findFolderAsync() {
        return Tasks.call(executor,  this::findFolder);
    }

    /**
     * The public parameter order, with fileName before mimeType, differs from uploadFile's; the
     * lambda passes each one by name.
     */
    public Task<String> uploadFileAsync(String folderId, String fileName, String mimeType,
                                                     File filePath) {
        return Tasks.call(executor,  () -> uploadFile(folderId, mimeType, fileName, filePath));
    }
}

/*
 * Works with a Storage Access Framework document tree, wrapping its root as a DocumentFile for
 * finding, creating, deleting and renaming entries. The root comes from the data of a picker
 * result intent, or failing that from the tree URI saved in AppSettings. A newly picked root is
 * saved back to AppSettings. Static helpers turn a tree URI into a filesystem path: they split its
 * document id into a volume id and a relative path, then resolve the volume through reflected
 * StorageManager calls. findTreeUriFor uses this to match a local directory to a previously saved
 * tree. Instance methods need the context and root set by the constructor.
 */
package jp.pelrerex.hotplayer.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DocumentTreeHelper {
    private Uri rootUri = null;
    private DocumentFile rootFile = null;
    private Context context = null;

    public DocumentTreeHelper(Context context) {
        this(context, null);
    }

    /**
     * With a null context, every field stays null. An intent's data URI takes precedence over the
     * stored one. Only that case writes settings: it makes the URI the current tree, adds it to
     * the history and sets the settingTreeUri flag.
     */
    public DocumentTreeHelper(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        this.context = context;
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }

        if (uri != null) {
            rootUri = uri;
        } else {
            String treeUri = AppSettings.getTreeUri(this.context);
            if (treeUri != null) {
                rootUri = Uri.parse(treeUri);
            }
        }

        if (rootUri == null) {
            return;
        }

        if (intent != null && uri != null) {
            AppSettings.setTreeUri(this.context, uri.toString());
            AppSettings.addTreeUri(this.context, uri.toString());
            AppSettings.setSettingTreeUri(this.context, true);
        }

        DebugLog.logError(rootUri.toString());
        rootFile = DocumentFile.fromTreeUri(this.context, rootUri);
    }

    public final Uri getRootUri() {
        return rootUri;
    }

    public final DocumentFile getRootFile() {
        return rootFile;
    }

    /**
     * Looks only among the root's direct children, matching by file name. Returns null when the
     * root is unset or no existing child matches.
     */
    public final DocumentFile findFile(File file) {
        return findChild(file, rootFile);
    }

    /**
     * Returns the first saved tree whose resolved path equals the file's absolute path exactly, so
     * only a tree's own directory matches, not a file inside it.
     */
    public static final Uri findTreeUriFor(Context context, File file) {
        List treeUris = AppSettings.getTreeUris(context);
        String absPath = file.getAbsolutePath();
        DebugLog.logError("absolutePath=" + absPath);

        for (String treeUri : (List<String>)treeUris) {
            DebugLog.logError("treeUri=" + treeUri);
            Uri uri = Uri.parse(treeUri);
            String fullPath = getFullPath(context, uri);
            DebugLog.logError("fullPath=" + fullPath);
            if (absPath.equals(fullPath)) {
                return uri;
            }
        }

        return null;
    }

    private static DocumentFile findChild(File file, DocumentFile parentFile) {
        if (parentFile == null) {
            return null;
        } else {
            DocumentFile childFile = parentFile.findFile(file.getName());
            if (childFile != null && childFile.exists()) {
                return childFile;
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the child URI by appending "/" + name to the tree URI string, then asks DocumentFile
     * whether it is writable. Returns false when treeUri or context is null.
     */
    public final boolean canWriteTo(File file, Uri treeUri) {
        boolean result = false;
        String name = file.getName();
        if (treeUri != null && context != null) {
            Uri fileUri = Uri.parse(treeUri.toString() + "/" + name);
            DebugLog.logError(fileUri.toString());
            result = DocumentFile.fromTreeUri(context, fileUri).canWrite();
        }

        return result;
    }

    /**
     * A document id of "primary:Music/Sub" resolves to the primary volume's path followed by
     * "/Music/Sub". The id "primary:" gives the document path "/", which is trimmed to empty, so
     * the bare volume path is returned. A volume that cannot be resolved gives "/".
     */
    public static String getFullPath(Context context, Uri treeUri) {
        if (treeUri == null) {
            return null;
        } else {
            String volumeId = getVolumeId(treeUri);
            String volumePath = getVolumePath(context, volumeId);
            if (volumePath == null) {
                return File.separator;
            } else {
                if (volumePath.endsWith(File.separator)) {
                    volumePath = volumePath.substring(0, volumePath.length() - 1);
                }

                String documentPath = getDocumentPath(treeUri);
                if (documentPath.endsWith(File.separator)) {
                    documentPath = documentPath.substring(0, documentPath.length() - 1);
                }

                // documentPath cannot be null here, because getDocumentPath falls back to the
                // separator.
                if (documentPath != null && documentPath.length() > 0) {
                    if (documentPath.startsWith(File.separator)) {
                        volumePath = volumePath + documentPath;
                    } else {
                        volumePath = volumePath + File.separator + documentPath;
                    }

                    return volumePath;
                } else {
                    return volumePath;
                }
            }
        }
    }

    @TargetApi(21)
    private static String getVolumeId(Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        String[] parts = documentId.split(":");
        if (parts.length > 0) {
            return parts[0];
        }

        return null;
    }

    @TargetApi(21)
    private static String getDocumentPath(Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        String[] parts = documentId.split(":");
        if (parts.length >= 2 && parts[1] != null) {
            return parts[1];
        }

        return File.separator;
    }

    /**
     * Finds the volume list through reflection. The id "primary" matches the primary volume; any
     * other id must equal a volume's UUID. No match, any reflection failure, or an API level below
     * 21 gives null.
     */
    private static String getVolumePath(Context context, String volumeId) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        } else {
            try {
                StorageManager storageManager;
                Method getVolumeList = null;
                storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
                Class volumeClass = Class.forName("android.os.storage.StorageVolume");
                getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                Method getUuid = volumeClass.getMethod("getUuid");
                Method getPath = volumeClass.getMethod("getPath");
                Method isPrimary = volumeClass.getMethod("isPrimary");
                Object volumes = getVolumeList.invoke(storageManager);
                int count = Array.getLength(volumes);

                for(int i = 0; i < count; ++i) {
                    Object volume = Array.get(volumes, i);
                    String uuid = (String)getUuid.invoke(volume);
                    if ((Boolean)isPrimary.invoke(volume) && "primary".equals(volumeId)) {
                        return (String)getPath.invoke(volume);
                    }

                    if (uuid != null && uuid.equals(volumeId)) {
                        return (String)getPath.invoke(volume);
                    }
                }

                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Checks name against the names listNames gathers from the root's listing. Returns false when
     * there is no root.
     */
    public final boolean containsName(String name) {
        if (rootFile == null) {
            return false;
        } else {
            List names = listNames(rootFile);
            return -1 != names.indexOf(name);
        }
    }

    private List listNames(DocumentFile directory) {
        ArrayList names = new ArrayList();
        if (directory == null) {
            return names;
        } else {
            DocumentFile[] files = directory.listFiles();
            DocumentFile[] children = files;
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                DocumentFile child = children[i];
                String childName = child.getName();
                names.add(childName);
                if (child.isDirectory()) {
                    listNames(child);
                }
            }

            return names;
        }
    }

    public final DocumentFile createDirectory(File file) {
        // Creates the directory directly under the root, using only the file's name.
        return createDirectory(file.getName(), rootUri);
    }

    /**
     * Creates the directory in a DocumentFile built from parentUri with "/" + name appended.
     * Returns null when parentUri is null.
     */
    public final DocumentFile createDirectory(String name, Uri parentUri) {
        if (parentUri == null) {
            return null;
        } else {
            Uri directoryUri = Uri.parse(parentUri.toString() + "/" + name);
            return DocumentFile.fromTreeUri(context, directoryUri).createDirectory(name);
        }
    }

    /**
     * Replaces rather than duplicates an entry. When the local file exists and the root already
     * holds an entry with the same name, that entry is deleted before a new one is created with
     * the generic binary MIME type. Returns null for a null file or an unset root.
     */
    public final DocumentFile createFile(File file) {
        if (file == null) {
            return null;
        } else {
            if (file.exists() && rootFile != null) {
                String name = file.getName();
                DocumentFile existing = rootFile.findFile(name);
                if (existing != null && existing.exists()) {
                    existing.delete();
                }
            }

            if (rootFile != null) {
                return rootFile.createFile("application/octet-stream", file.getName());
            } else {
                return null;
            }
        }
    }

    public final boolean deleteFile(File file) {
        DocumentFile documentFile = findFile(file);
        return documentFile != null ? documentFile.delete() : false;
    }

    /**
     * The root must be set. Returns false when name is not found.
     */
    public final boolean renameFile(String name, String newName) {
        DocumentFile documentFile = rootFile.findFile(name);
        return documentFile != null && documentFile.exists() ? documentFile.renameTo(newName) : false;
    }

    public final DescriptorFileWriter openWriter(Uri uri) {
        return uri == null ? null : new DescriptorFileWriter(uri, context);
    }
}

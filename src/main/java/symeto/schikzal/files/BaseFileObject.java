/*
 * Base for file entries in a selectable tree, holding a file type where 1 marks a private file and
 * 2 a public one. Equality and ordering go by the file name ignoring case, then by type. Both
 * equals and getLoweredFileName read the name by casting this object to FileTreeObject.
 */
package symeto.schikzal.files;

import symeto.schikzal.adapters.TreeSelectable;

public abstract class BaseFileObject extends TreeSelectable implements Comparable<BaseFileObject> {

    public int fileType;

    public BaseFileObject(boolean isLevel1, int branchUid, int fileType) {
        super(isLevel1, branchUid);
        this.fileType = fileType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseFileObject)) return false;
        BaseFileObject other = (BaseFileObject) obj;
        if (fileType != other.fileType) return false;
        String fileName = ((FileTreeObject) this).getFileName();
        String otherFileName = ((FileTreeObject) other).getFileName();
        // A null name equals only another null name.
        if (fileName == null) return otherFileName == null;
        if (otherFileName == null) return false;
        return getLoweredFileName().equals(other.getLoweredFileName());
    }
    
    public final String getLoweredFileName() {
        String fileName = ((FileTreeObject) this).getFileName();
        if (fileName == null) return null;
        return fileName.toLowerCase();
    }

    public boolean isPrivateFile() {
        return fileType == 1;
    }

    @Override
    public int compareTo(BaseFileObject another) {
        // A domain file sorts first, as DomainFileObject.compareTo says from its side.
        if (another instanceof DomainFileObject && !(this instanceof DomainFileObject)) return 1;
        String fileName = getLoweredFileName();
        String otherFileName = another.getLoweredFileName();
        int nameTest;
        if (fileName == null) {
            // A null name sorts before any named file.
            nameTest = otherFileName == null ? 0 : -1;
        }
        else {
            nameTest = otherFileName == null ? 1 : fileName.compareTo(otherFileName);
        }
        if (nameTest == 0) {
            // Same name: private (1) sorts before public (2), as 1 - 2 is negative.
            nameTest = fileType - another.fileType;
        }
        return nameTest;
        }

    /**
     * Inverse of isPrivateFile: true gives 1, false gives 2.
     */
    public static int getFileType(boolean isPrivateFile) {
        return isPrivateFile ? 1 : 2;
    }
    
}

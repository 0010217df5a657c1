/*
 * Parcelable pair of parallel lists: domain names and, at the same index, their file names
 * prefixed with L for private or U for public, as built by FilesListActivity.getDomainFiles.
 * Lookups rely on the two lists staying in step, and the parcel writes and reads them in the same
 * order.
 */
package symeto.schikzal.files;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.TreeSet;

public class DomainFiles implements Parcelable {

    public ArrayList<String> domains;
    public ArrayList<String> prefixedFileNames;

    public DomainFiles() {
        domains = new ArrayList<>();
        prefixedFileNames = new ArrayList<>();
    }

    public TreeSet<String> getExistingDomainNames() {
        return new TreeSet<>(domains);
    }

    public final String getPrefixedFileName(String domainName) {
        // indexOf finds the first match, so with a repeated domain name the first file wins.
        int index = domains.indexOf(domainName);
        if (index < 0) return null;
        else return prefixedFileNames.get(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeStringList(domains);
       dest.writeStringList(prefixedFileNames);
    }

    public static final Parcelable.Creator<DomainFiles> CREATOR = new Parcelable.Creator<DomainFiles>() {
        public DomainFiles createFromParcel(Parcel in) {
            return new DomainFiles(in);
        }

        public DomainFiles[] newArray(int size) {
            return new DomainFiles[size];
        }
    };

    private DomainFiles(Parcel in) {
        domains = in.createStringArrayList();
        prefixedFileNames = in.createStringArrayList();
    }

}

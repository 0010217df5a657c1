/*
 * Represents one pairing in a drawing result: a main item and an other item, each with a name, an
 * optional key and a numero, where a negative numero means none. Lines come from draw items, from
 * a numbered placeholder label, from a saved ';'-separated array that reverses resultString, or
 * from a Parcel. getSortKey supplies the string ResultObject sorts them by.
 */
package symeto.schikzal.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.DrawItem;

public class ResultLine implements Parcelable {  // one line in results
  public String name1;
  public String name2;
  public int num1;
  public int num2;
  public String key1; 
  public String key2; 
  public int options;

  public ResultLine(DrawItem drawItem, DrawItem otherItem) {
    this.name1 = drawItem.item.name;
    this.key1 = drawItem.getKey();
    this.num1 = drawItem.numero;
    this.name2 = otherItem.item.name;
    this.key2 = otherItem.getKey();
    this.num2 = otherItem.numero;
  }
  /**
   * Pairs a main item with a generated other name, such as label "Group " with numero 3 giving
   * "Group 3"; num2 is stored as -3 so resultString writes no numero for it, and key2 stays null.
   */
  public ResultLine(DrawItem drawItem, String otherLabel, int otherNumero) {
    this.name2 = otherLabel + otherNumero;
    this.num2 = - otherNumero;
    this.name1 = drawItem.item.name;
    this.key1 = drawItem.getKey();
    this.num1 = drawItem.numero;
  }
  public ResultLine(String key1, String name1, int num1, String key2, String name2, int num2) {
    this.name1 = name1;
    this.key1 = key1;
    this.num1 = num1;
    this.name2 = name2;
    this.key2 = key2;
    this.num2 = num2;
  }
  public String getName1(boolean withNumero) {
    return withNumero ? DrawItem.getQualifiedName(this.name1, this.num1) : this.name1;
  }
  public String getName2(boolean withNumero) {
    return withNumero ? DrawItem.getQualifiedName(this.name2, this.num2) : this.name2;
  }
  /**
   * Writes the type and six fields, each ending in ';', as in "T;k;Anna;2;;Tom;;" for key k,
   * numero 2, no second key and a negative num2; null keys and negative numeros become empty
   * fields.
   */
  public String resultString(String typ) {
    StringBuilder sb = new StringBuilder();
    sb.append(typ).append(';');
    sb.append(this.key1 == null ? "" : this.key1).append(';');
    sb.append(this.getName1(false)).append(';');
    sb.append(this.num1 < 0 ? "" : String.valueOf(this.num1)).append(";");
    sb.append(this.key2 == null ? "" : this.key2).append(';');
    sb.append(this.getName2(false)).append(';');
    sb.append(this.num2 >= 0 ? String.valueOf(this.num2) : "").append(";");
    return sb.toString();
  }
  @Override
  public boolean equals(Object other){
    if (!(other instanceof ResultLine)) {
      return false;
    }
    ResultLine oth = (ResultLine) other;
    // name1 and name2 are dereferenced directly, so both must be non-null on this line; keys may
    // be null.
    return  this.name1.equals(oth.name1) && Helpers.equals(key1,oth.key1) &&
            this.num1 == oth.num1 && this.name2.equals(oth.name2) &&
            Helpers.equals(key2, oth.key2) && this.num2 == oth.num2;
  }
  /**
   * Reads the layout produced by resultString: index 0 is the type and is ignored, 1 to 3 are
   * key1, name1 and num1, and 4 to 6 the other side; returns null when fields are missing or a
   * name or numero is rejected.
   */
  public static ResultLine fromArray(ArrayList<String> arr) {
    if (arr.size() < 7) {
      return null;
    }
    int n1 = Helpers.positiveNumber(arr.get(3));
    int n2 = Helpers.positiveNumber(arr.get(6));
    if (n1 < 0 ||  n2 < 0 || ! Util.checkItemName(arr.get(2)) ||  
            ! Util.checkItemName(arr.get(5))){
      return null;
    }
    // An empty numero field is read back as -1, matching how resultString writes a negative
    // numero.
    if (arr.get(3).length() == 0){
      n1 = -1;
    }
    if (arr.get(6).length() == 0){
      n2 = -1;
    }
    return new ResultLine(arr.get(1), arr.get(2), n1, arr.get(4), arr.get(5), n2);
  }

public String getSortKey(boolean mainFirst, boolean nameFirst){
  String key = mainFirst ? key1 : key2;
  String name = mainFirst ? this.getName1(true) : this.getName2(true);
  if (Helpers.isNullOrEmpty(key)){
    // A space keeps the ';'-separated layout and sorts before keys that begin with any character
    // above space.
    key = " ";  // for sort secondary field
  }
  // With key1 "B", mainFirst true and nameFirst false, the key is "B;" followed by the qualified
  // name, so lines group by key and then by name.
  return nameFirst ? name + ";" + key : key + ";" + name ;
}

  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(Parcel out, int flag){
    // The order of writes must match the reads in the Parcel constructor.
    out.writeString(name1);
    out.writeString(key1);
    out.writeInt(num1);
    out.writeString(name2);
    out.writeString(key2);
    out.writeInt(num2);
    out.writeInt(options);
  }
  public static final Creator<ResultLine> CREATOR = new Creator<ResultLine>() {
         public ResultLine createFromParcel(Parcel in) {
             return new ResultLine(in);
         }
         public ResultLine[] newArray(int size) {
             return new ResultLine[size];
         }
     };
  public ResultLine(Parcel in) {
    name1 = in.readString();
    key1 = in.readString();
    num1 = in.readInt();
    name2 = in.readString();
    key2 = in.readString();
    num2 = in.readInt();
    options = in.readInt();
  }
}

/*
 * Bundles a result's info with its list of lines and a drawing error code, and can be passed
 * through a Parcel. getSortedLines orders the lines according to the presentation options held in
 * the info. getLineBacks walks that same order to give each line a background flag, so a display
 * can index both lists by one position.
 */
package symeto.schikzal.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import symeto.schikzal.common.Helpers;
import symeto.schikzal.model.PresentationOptions;

public class ResultObject implements Parcelable, Cloneable {
  public final ResultInfo resultInfo;
  public ArrayList<ResultLine> lines;
  public int drawingErrorCode = 0;
  
  public static final Parcelable.Creator<ResultObject> CREATOR 
          = new Parcelable.Creator<ResultObject>() {
    public ResultObject createFromParcel(Parcel in) {
      return new ResultObject(in);
    }
    public ResultObject[] newArray(int size) {
      return new ResultObject[size];
    }
  };
  public int describeContents() {
    return 0;
  }
  public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(this.resultInfo, flags);
    out.writeTypedList(lines);
    out.writeInt(drawingErrorCode);
  }
////////////// Construction /////////////////////////
  public ResultObject(ResultInfo resultInfo) {
    this.resultInfo = resultInfo;
    this.lines = new ArrayList<>();
  }
  public ResultObject(Parcel in) {
    // The read order matches writeToParcel: info, typed list of lines, then the error code.
    this.resultInfo = in.readParcelable(ResultInfo.class.getClassLoader());
    this.lines = in.createTypedArrayList(ResultLine.CREATOR);
    this.drawingErrorCode = in.readInt();
  }
  public ArrayList<Boolean> getLineBacks(PresentationOptions opt) {
    final boolean backAlt = opt.isBackAlternate();
    // Grouping uses the main name only when results are sorted by main data; otherwise the other
    // name decides.
    final boolean sortMain = opt.areResultsSorted() && opt.isMainDataSorted();
    String priorName = null;
    boolean back = false;
    ArrayList<Boolean> rv = new ArrayList<Boolean>();
    ArrayList<ResultLine> sortedLines = this.getSortedLines();
    for (ResultLine line : sortedLines) {
      if (backAlt) {
        // background toggles each time the grouping name changes
        String name = sortMain ? line.getName1(false) : line.getName2(false);
        // priorName starts null, so the first line always flips back to true; with names A, A, B,
        // A the flags are true, true, false, true.
        if (!name.equals(priorName)) {
          back = !back;
          priorName = name;
        }
      }
      // When alternation is off, every entry is false.
      rv.add(back);
    }
    return rv;
  }
////////// access /////////////////////////////////
  public boolean hasOtherList(){
    return ! Helpers.isNullOrEmpty(resultInfo.otherName);
  }
  public String getPresentationOptions() {
    return resultInfo.options;
  }
  public ArrayList<ResultLine> getSortedLines() {
    PresentationOptions opt = 
            new PresentationOptions(resultInfo.options);
    if (!opt.areResultsSorted()) {
      // Unsorted results return the stored list itself, so changes by the caller reach this
      // object; sorted results are a new list.
      return this.lines;
    }
    final boolean mainFirst = opt.isMainDataSorted();
    final boolean nameFirst = opt.isNamePrimarySortKey();
    ArrayList<ResultLine> rv = new ArrayList<>(this.lines);
    // Collections.sort is stable, so lines with equal sort keys keep their stored order.
    Collections.sort(rv, new Comparator<ResultLine>() {
      public int compare(ResultLine lineA, ResultLine lineB) {
        String s1 = lineA.getSortKey(mainFirst,nameFirst);
        String s2 = lineB.getSortKey(mainFirst,nameFirst);
        return s1.compareTo(s2);
      }
    });
    return rv; 
  }
@Override
public boolean equals (Object other){
  if (!(other instanceof ResultObject)) {
    return false;
  }
  ResultObject oth = (ResultObject) other;
  return  resultInfo.equals(oth.resultInfo) && lines.equals(oth.lines);
}
}

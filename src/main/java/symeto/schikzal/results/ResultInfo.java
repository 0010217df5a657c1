/*
 * Holds the descriptive data of one drawing result on top of the base info: drawing type, random
 * seed, two titles and the names of the lists used. It can be built from fields, from a
 * ';'-separated saved line, from a Parcel, or as an error placeholder. It is written to a Parcel
 * in the same field order the Parcel constructor reads. infosTexts and infosTitles return parallel
 * twelve-entry arrays for an info display, and equals compares the base fields plus every field
 * declared here.
 */
package symeto.schikzal.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.LocalCalendar;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.BaseInfo;

@SuppressWarnings("CloneableImplementsClone")
public class ResultInfo  extends BaseInfo implements Parcelable, Cloneable {
  public final int drawingType; // ATTR, RNOR, GROUP or MULTI (>=1000)
  public int randomSeed;
  public String firstTitle = ""; // may be empty
  public String secondTitle = ""; // may be empty, ditto
// lists names used for drawing
  public String primaryName;
  public String excludesName;
  public String otherName;
  
  public static final Parcelable.Creator<ResultInfo> CREATOR 
          = new Parcelable.Creator<ResultInfo>() {
    public ResultInfo createFromParcel(Parcel in) {
      return new ResultInfo(in);
    }
    public ResultInfo[] newArray(int size) {
      return new ResultInfo[size];
    }
  };
  public int describeContents() {
    return 0;
  }
  /**
   * Field order here is the wire format: the first five values must match what the base Parcel
   * constructor reads, and the rest must match the reads after super(in).
   */
  public void writeToParcel(Parcel out, int flags){
    out.writeString(domainName);
    out.writeString(options);
    out.writeInt(errorCode);
    out.writeInt(time);
    out.writeString(comments);
    out.writeInt(drawingType);
    out.writeString(firstTitle);
    out.writeString(secondTitle);
    out.writeInt(randomSeed);
    out.writeString(primaryName);
    out.writeString(otherName);
    out.writeString(excludesName);
  }
  ////////// constructors ///////////////////////
  public ResultInfo(int errCode) {  // for error, drawing type should never be used
    super(errCode);
    // -1 matches no name in getDrawTypeString, so this info displays its type as "????".
    drawingType = -1; 
  }
  //////////// manual building from String ///////////////////
  public ResultInfo(String line, int pos) {
    // pos gives the position to locate a ';' separated String
    super(null, "", -1);
    // Expected fields, counted from pos: domain name, type name, options, time, random seed, first
    // title, second title; with pos 1, for example, the line needs at least eight fields for a
    // complete read.
    ArrayList <String> subStr = Helpers.extractStrings(line, ';');
    // Without even the type field, the object keeps drawingType -1 and only warning 7.
    if (subStr.size() < pos+2){
      setWarning(7, null);
      drawingType = -1; 
      return;
    }  
    String typeName = subStr.get(pos+1);
    int type = -1;
    if ("ATTR".equals(typeName)) {
      type = 1002;
    }else if ("RNOR".equals(typeName)) {
      type = 1003;
    }else if ("GROUP".equals(typeName)) {
      type = 1001;
    }else if ("MULTI".equals(typeName)) {
      type = 1005;
    }
    // An unknown type name leaves -1, which the next check turns into a warning before the domain
    // name is stored.
    drawingType = type;
    if (type < 0 || ! Util.checkDomainName(subStr.get(pos))){
      setWarning(7, null);
      return;
    }
    domainName = subStr.get(pos);
    // Domain and type are already set here, so a line that stops early keeps them and only gets
    // the warning; options, time, seed and titles then keep their constructor defaults.
    if (subStr.size() < pos+7) {
      setWarning(7, null);
    } else {
      options = subStr.get(pos+2);
      time = Helpers.positiveNumber(subStr.get(pos+3));
      randomSeed = Helpers.positiveNumber(subStr.get(pos+4));
      firstTitle = subStr.get(pos+5);
      secondTitle = subStr.get(pos+6);
      // A negative time or seed is flagged with the warning, but the parsed values are kept.
      if (time < 0 ||  randomSeed < 0) {
        setWarning(7, null);
      }
    }
  }
  public ResultInfo(int drawingType, String domainName, String options, int time, int randomSeed) {
    super(domainName, options, time);
    this.drawingType = drawingType; 
    this.randomSeed = randomSeed;
  }
  public ResultInfo(Parcel in) {
    super(in);
    drawingType = in.readInt();
    firstTitle = in.readString();
    secondTitle = in.readString();
    randomSeed = in.readInt();
    primaryName = in.readString();
    otherName = in.readString();
    excludesName = in.readString();
   }
  public ResultInfo cloneResultInfo(){
    ResultInfo rv;
    try {
      // Object.clone copies every field, including the final drawingType, and shares the String
      // references, which are immutable.
      rv = (ResultInfo)super.clone();
    }
    catch(CloneNotSupportedException ex) {  // shouldn't happen
      Debug.error("ResultInfo cloneResultInfo CloneNotSupported ...");
      // If cloning fails, an error info with code 7 is returned instead of a copy.
      rv = new ResultInfo(7);
    }
    return rv; 
  }
  ///////////// methodes /////////////////////////////
  public static String getDrawTypeString(int dType) {
    if (dType == 1002) return "ATTR"; 
    if (dType == 1003) return "RNOR"; 
    if (dType == 1001) return "GROUP"; 
    if (dType == 1005) return "MULTI"; 
    return "????";
  }
public String[] infosTexts(){  // for results info display
  // Entry order must match infosTitles entry by entry; null marks a value with nothing to show,
  // such as a time or seed of zero or less, or an empty list name.
  String[] rv = new String[12];
  int pos = 0;
  rv[pos++] = domainName;
  rv[pos++] = getDrawTypeString(drawingType);
  rv[pos++] = options;
  rv[pos++] = time <= 0 ? null : LocalCalendar.minuteDate(this.time);
  rv[pos++] = getWarningMsg();
  rv[pos++] = firstTitle;
  rv[pos++] = secondTitle;
  rv[pos++] = randomSeed <= 0 ? null : String.valueOf(randomSeed);
  rv[pos++] = primaryName;
  rv[pos++] = Helpers.isNullOrEmpty(otherName) ? null : otherName; 
  rv[pos++] = Helpers.isNullOrEmpty(excludesName) ? null : excludesName; 
  rv[pos++] = Helpers.isNullOrEmpty(comments) ? null : comments; 
  return rv;
}
public int[] infosTitles(){ // for results info display
  return new int[] {R.string.domain_name, R.string.drawing_type,
      R.string.presentation_options, R.string.creation_time,
      R.string.warning_msg, R.string.first_title, R.string.second_title,
      R.string.random_start, R.string.main_list_name,
      R.string.other_list_name, R.string.excludes_list_name, R.string.comments};
}
@Override
public boolean equals (Object other){
  if (!(other instanceof ResultInfo)) {
    return false;
  }
  ResultInfo oth = (ResultInfo) other;
  return  super.equals(other) && (drawingType == oth.drawingType) && 
          randomSeed == oth.randomSeed &&
          Helpers.equals(firstTitle, oth.firstTitle) && 
          Helpers.equals(secondTitle, oth.secondTitle) &&
          Helpers.equals(primaryName, oth.primaryName) && 
          Helpers.equals(otherName, oth.otherName) &&
          Helpers.equals(excludesName, oth.excludesName);
}
}

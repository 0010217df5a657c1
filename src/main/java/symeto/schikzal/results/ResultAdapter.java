/*
 * Feeds a list view with one row per result line. The constructor reads the presentation options
 * stored in the result, takes its lines in sorted order and fills the two title views. getView
 * then builds a row for one position. The with flags decide which key and numbered-name views a
 * row keeps. When background alternation is on, linesBacks holds one colour flag per line, in the
 * same sorted order as lines.
 */
package symeto.schikzal.results;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.model.PresentationOptions;

public class ResultAdapter extends BaseAdapter {  // for displaying results
  public Context ctx;
  public int layoutLine;  // the inflated layout for each line
  public ResultObject result;
  public ArrayList<ResultLine> lines;
  public boolean withPNumero;
  public boolean withONumero;
  public boolean withKey1;
  public boolean withKey2;
  
  public boolean backAlternate;
  /**
   * One entry per sorted line, filled only when backAlternate is true; getView reads it only under
   * that same condition.
   */
  public ArrayList <Boolean> linesBacks;
  
  public int getCount() {return lines.size();}
  public Object getItem(int pos) { return null; }
  public long getItemId(int pos) {return 0;}

  ////////////////////////////////////////////////////////////////////////////////////
  public ResultAdapter(View rootView, ResultObject result) { // default item layout 
    ctx = rootView.getContext();
    this.result = result;
    layoutLine = R.layout.result_line;
    // Fills lines and the display flags before anything reads them; getCount would fail on a null
    // list otherwise.
    setLines(); // obtenir les lignes à partir de result !
    TextView tv = rootView.findViewById(R.id.textView_title1);
    if (tv != null){ 
      tv.setText(result.resultInfo.firstTitle);
    }
    tv = rootView.findViewById(R.id.textView_title2);
    if (tv != null){ 
      tv.setText(result.resultInfo.secondTitle);
    }
  } 
  //////////////// methodes ////////////////////////
  public final void setLines() {
    PresentationOptions options = new 
            PresentationOptions(result.resultInfo.options);
    withPNumero = options.showMainDataNumero();
    // The other list's numero and key are shown only when the result names an other list, whatever
    // the options say.
    withONumero = result.hasOtherList() && options.showOtherDataNumero();
    withKey1 = options.showMainDataKey();
    withKey2 = result.hasOtherList() && options.showOtherDataKey();
    lines = result.getSortedLines();
    backAlternate = options.isBackAlternate();
    if (backAlternate) {
      linesBacks = result.getLineBacks(options);
    }
  }
  public View getView(int pos, View v, ViewGroup parent) {
    // The row is inflated fresh on each call, so views removed below for one position are not
    // missing from another.
    ViewGroup vg = (ViewGroup) View.inflate(ctx, layoutLine, null);
    ResultLine line = lines.get(pos);
    TextView tv = vg.findViewById(R.id.textView_hdr);
    if (tv != null) {
      if (withKey1) {
        tv.setText(line.key1);
      }else {
        // The first key view sits inside the left linear layout, so it is removed from that
        // layout, while the second key view is removed directly from the row.
        LinearLayout ll = vg.findViewById(R.id.left_linear_layout);
        ll.removeView(tv);
      }
    }
    tv = vg.findViewById(R.id.textView_hdr2);
    if (tv != null) {
      if (withKey2) {
        tv.setText(line.key2);
      }else {
        vg.removeView(tv);
      }
    }
    tv = vg.findViewById(R.id.textView_text);
    tv.setText(line.getName1(withPNumero));
    tv = vg.findViewById(R.id.textView_text2);
    tv.setText(line.getName2(withONumero));
    if (backAlternate){
      // linesBacks and lines share one order because both come from getSortedLines with the same
      // options string, so pos indexes the matching line.
      vg.setBackgroundResource(linesBacks.get(pos) ? R.color.help_back : R.color.White);
    }
    return vg; 
  }
}

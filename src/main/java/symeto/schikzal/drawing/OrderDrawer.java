/*
 * Draws a series of random unities from the main item list and adds each as a numbered result
 * line, either as a ranking (order drawing) or as a plain repeated draw. The constructor picks a
 * code and a bracketed title from the mode and takes the first number's offset from the drawing
 * parameters. draw() then loops, picking each unity by a random index; on full success it saves
 * the parameters, otherwise it sets a failure code on the result.
 */
package symeto.schikzal.drawing;

import android.content.Context;

import java.util.ArrayList;

import symeto.schikzal.R;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DrawItem;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.results.ResultLine;
import symeto.schikzal.results.ResultObject;

public class OrderDrawer extends BaseDrawer {

	public String otherHeader = " N° ";
	public int numberOffset;
	public boolean isOrderDrawing;

	public OrderDrawer(Context context, Domain currentDomain,
                       DrawPars drawingParameters, ItemsList objectsList,
                       boolean isOrderDrawing) {
		super(	context,
				isOrderDrawing ? 1003 : 1005,
				currentDomain,
				drawingParameters,
				objectsList,
				null,
				"<" + Util.tr(isOrderDrawing ? R.string.rank : R.string.draw_title) + ">");
		numberOffset = drawingParameters.otherIndex;
		this.isOrderDrawing = isOrderDrawing;
	}

	@Override
	public ResultObject draw() {
		int unitiesCount = mainList.getUnitiesCount();
		// A nonzero extra1 overrides the list's own unity count as the number of draws.
		if (drawPars.extra1 != 0) unitiesCount = drawPars.extra1;
		boolean requestOk = true;
		ArrayList<DrawItem> orderList = null;
		for (int i = 1; i <= unitiesCount; i++) {
			int orderListCount = orderList == null ? 0 : DrawItem.getUnitiesCount(orderList);
			// In order drawing the same list is reused until DrawItem reports no unities left, and
			// only then rebuilt; a plain draw rebuilds it for every pick.
			if (!isOrderDrawing || orderListCount == 0) orderList = getDrawList(mainList);
			// Numbering continues from the offset, e.g. offset 10 gives lines numbered 11, 12 and
			// so on.
			int number = numberOffset + i;
			boolean unityOk = false;
			int currentUnitiesCount = DrawItem.getUnitiesCount(orderList);
			if (currentUnitiesCount != 0) {
				int randomIndex = random.nextInt(currentUnitiesCount);
				DrawItem unity = DrawItem.pickUnity(orderList, randomIndex);
				if (unity != null) {
					resultObject.lines.add(new ResultLine(unity, otherHeader, number));
					unityOk = true;
				}
			}
			// One failed pick stops the loop, so the parameters are saved only when every draw
			// succeeded.
			if (!unityOk) {
				requestOk =	false;
				break;
			}
		}
		if (requestOk) {
			saveDrawPars();
			return resultObject;
		}
		else {
			resultObject.drawingErrorCode = R.string.request_failure;
			return resultObject;
		}
	}
}

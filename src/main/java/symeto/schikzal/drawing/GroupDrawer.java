/*
 * Splits the unities of one list at random into teamCount numbered groups, using the sizes worked
 * out in the constructor. When the excludes list has minimum rules, a first phase fills groups
 * only from items compatible with them and requires each group to meet every rule. A second phase
 * then tops each group up from all items. Attempts restart from a fresh draw list and run at most
 * 99 times; success saves the draw parameters.
 */
package symeto.schikzal.drawing;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.common.Debug;
import symeto.schikzal.common.Helpers;
import symeto.schikzal.common.Util;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DrawItem;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.results.ResultLine;
import symeto.schikzal.results.ResultObject;

public class GroupDrawer extends BaseDrawer
{ 
	public GroupDrawer(Context context,
		Domain domain, ItemsList list, DrawPars drawPars)
	{	super(context, 1001,
          domain, drawPars, list,
          null,
          '<'+Util.tr(R.string.groups)+'>');
		// Group codes run from otherIndex+1 to otherIndex+teamCount.
		numbersOffset = drawPars.otherIndex;
		mainUnities = mainList.getUnitiesCount();
		teamCount = drawPars.extra2;
		fullTeamCount = teamCount;
		teamUnities = drawPars.extra1;
		// If groups cannot be filled, sizes are reduced: 10 unities in 4 groups of 3 gives
		// teamUnities 3, fullTeamCount 2, so groups hold 3,3,2,2.
		if ((teamUnities * teamCount)>mainUnities)
		{	teamUnities = ((mainUnities+teamCount-1) / teamCount);
			fullTeamCount = mainUnities - ((teamUnities - 1)*teamCount);
		}
	}
	
	@Override
	public ResultObject draw()
	{	
		if (mainUnities==0)
		{ resultObject.drawingErrorCode = R.string.request_failure;
			return resultObject;
		}
		
		int maxForMin = 0;
		TreeSet<Item> activesForMins = null;
		if (excludesList!=null)
		{
			maxForMin = excludesList.getMaxForMinCount();
			if (maxForMin > 0 )
			{ activesForMins = excludesList.getMinCompatiblesSet(mainList);
				int unitiesToShare = Item.getUnitiesCount(activesForMins);
				// Every group needs maxForMin compatible unities, so 5 groups with maxForMin 2
				// need at least 10.
				if ((teamCount*maxForMin) > unitiesToShare)
				{ resultObject.drawingErrorCode = R.string.no_possible_solution;
					return resultObject;
		}	}	}
		
		boolean mainGood;
		int attempt = 0;
		while (++attempt<100)
		{ resultObject.lines.clear();
			mainGood = true;
			ArrayList<DrawItem> drawList  = getDrawList(mainList);
			if (maxForMin > 0)
			{ flagActives(drawList, activesForMins);
				mainGood = processOnePhase(true, drawList); // repasse les mins
				setAllActives(drawList);
			}
			if (mainGood)
			{ mainGood =
					  processOnePhase(false, drawList);
			}
			// success when exactly the expected number of unities was placed in groups
			if (mainGood)
			{ int cr = DrawItem.getUnitiesCount(drawList);
				// Placed unities are (teamUnities-1)*teamCount+fullTeamCount. With 10 unities in
				// groups of 3,3,2,2 that is 8+2 = 10 placed, leaving 0; with 12 unities in 4
				// groups of 2 it is 4+4 = 8, leaving 4.
				if (cr == (mainUnities - (((teamUnities-1)*teamCount)+fullTeamCount)))
				{	saveDrawPars();
					return resultObject;
    }	}	}
		resultObject.drawingErrorCode = R.string.drawing_failure;
		return resultObject;
	}
	
	public final boolean processOnePhase(
			boolean mins, ArrayList<DrawItem> items)
	{
		for (int teamNum = 1; teamNum<=teamCount; teamNum++)
		{ 
			// The first fullTeamCount groups take teamUnities, the rest one fewer.
			int unityCount = (teamNum<=fullTeamCount) ? teamUnities : (teamUnities-1);
			int groupCode = teamNum+numbersOffset;
			// Flags are snapshotted for each group and restored after each pick, so exclusions
			// apply only against the current group's residents.
			ArrayList<Boolean> activeFlags = getFlagged(items);
			ArrayList<ResultLine> groupResultLines = new ArrayList<ResultLine>();
			// In the second phase a group starts with the lines placed during the mins phase,
			// matched by num2 holding the negated group code, and the loop below only tops it up.
			if (!mins)
			{	for (ResultLine rline : resultObject.lines)
				{ if (-rline.num2 == groupCode)
					groupResultLines.add(rline);
				}
			}
			for (int ir=groupResultLines.size(); ir<unityCount; ir++)
			{
				if (excludesList!=null)
				{ // positionnner à false les mainItems exclus des résidents des groupes
					excludesList.flagNotCompatibles(items, null, groupResultLines, mins);
				}
				int unitiesCount = DrawItem.getUnitiesCount(items);
				if (unitiesCount>0)
				{ DrawItem mainDrawn = DrawItem.pickUnity(items, random.nextInt(unitiesCount));
					if (mainDrawn!=null)
					{ ResultLine rline = new ResultLine (mainDrawn, teamHeader , groupCode);
						resultObject.lines.add(rline);
						groupResultLines.add(rline);
					}
					else
						Debug.error("GroupDrawer getResultLines liste pas vide et ResultItem non trouvé");
				}
				restoreFlagged(items, activeFlags);
			}
			// A group that fails any minimum rule with a nonempty field1 ends the phase with
			// false, which makes draw retry. excludesList cannot be null here, because mins is
			// true only when maxForMin is positive.
			if (mins)
			{ boolean minsOk = true;
				for (ExcludeItem minRule : excludesList.list)
				{ if (!minRule.isMinType())
						continue;
					if (Helpers.isNullOrEmpty(minRule.field1))
						continue;
					int occurs = (minRule.excludeType==ExcludeItem.EXCLUDE_MIN_NAME_VALUE) ? 
						minRule.getGroupNameCounted(minRule.field1, groupResultLines):
						minRule.getGroupKeyCounted(minRule.field1, groupResultLines);
					if (occurs < minRule.count)
					{ minsOk = false;
						break;
				}	}
				if (!minsOk)
				{	return false;
		}	}	
		}
		return true;
	}
	
	public int mainUnities;
	public int teamCount;
	public int fullTeamCount;
	public int numbersOffset;
	public int teamUnities;
	/**
	 * Label text stored on every group line.
	 */
	public String teamHeader = Util.tr(R.string.group) + " N° ";
}

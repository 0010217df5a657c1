/*
 * Randomly pairs unities of the main list with unities of a second list chosen by
 * drawPars.otherIndex, giving each main unity at most nbMaxAttrib second unities. When the
 * excludes list has minimum rules, a first phase draws only among second items compatible with
 * those rules and must give every main unity its minimums. A second phase then fills the rest from
 * all items. Each attempt restarts from fresh draw lists; failure is reported after 99 attempts,
 * and success saves the draw parameters.
 */
package symeto.schikzal.drawing;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeSet;

import symeto.schikzal.R;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DrawItem;
import symeto.schikzal.model.ExcludeItem;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.results.ResultLine;
import symeto.schikzal.results.ResultObject;

public class AttributionDrawer extends BaseDrawer
{ public AttributionDrawer(Context ctx, Domain domain, DrawPars drawPars,
		 ItemsList firstList)
	{ super(ctx, 1002,
				domain, drawPars,
				firstList,
				(domain.getItemsListWithIndex(domain.getIndexAmongUnities(true, drawPars.otherIndex))==null) ? "???" :
					domain.getItemsListWithIndex(domain.getIndexAmongUnities(true, drawPars.otherIndex)).name,
				(domain.getItemsListWithIndex(domain.getIndexAmongUnities(true, drawPars.otherIndex))==null) ? "???" :
					domain.getItemsListWithIndex(domain.getIndexAmongUnities(true, drawPars.otherIndex)).category);
		nbMaxAttrib = drawPars.extra1;
		// An extra1 of zero or less means attribution runs until the second list is emptied, and
		// the cap becomes a ceiling division: 10 second and 3 main unities give (10+2)/3 = 4.
		endOnSecondEmptied = (nbMaxAttrib <= 0);
		secondList = domain.getItemsListWithIndex(domain.getIndexAmongUnities(true, drawPars.otherIndex));
		if ((secondList==null) || (mainUnities<=0))
			secondUnities = 0;
		else
		{ secondUnities = secondList.getUnitiesCount();
			if (endOnSecondEmptied)
			{	nbMaxAttrib = (secondUnities+mainUnities-1)/mainUnities; }
		}
	}
	
	@Override
	public ResultObject draw()
	{
		if ((mainUnities==0) ||
			  (secondUnities==0))
		{ resultObject.drawingErrorCode = R.string.request_failure;
			return resultObject;
		}
		
		int maxForMin = 0;
		TreeSet<Item> activesForMins = null;
		if (excludesList!=null)
		{
			maxForMin = excludesList.getMaxForMinCount();
			if (maxForMin>0)
			{
				activesForMins = excludesList.getMinCompatiblesSet(secondList);
				int unitiesToShare = Item.getUnitiesCount(activesForMins);
				// Each main unity needs maxForMin compatible second unities, so 4 main unities
				// with maxForMin 2 need at least 8.
				if ((mainUnities*maxForMin) > unitiesToShare)
				{ resultObject.drawingErrorCode = R.string.no_possible_solution;
					return resultObject;
		}	}	}
		
		int attempt = 0;
		// Pre-increment limits this loop to 99 attempts.
		while (++attempt<100)
		{ resultObject.lines.clear();
			boolean mainGood = true;
			boolean secondGood;
			ArrayList<DrawItem> drawList = getDrawList(secondList);
			if (maxForMin > 0)
			{ flagActives(drawList, activesForMins);
				processOnePhase(true, drawList);
				// every first item must have been drawn and reach each minimum
				for (ExcludeItem minRule : excludesList.list)
				{ if (!minRule.isMinType())
						continue;
					TreeSet<String> firstNames = new TreeSet<String>();
					for (ResultLine pline : resultObject.lines)
					{ String name1 = pline.getName1(true);
						if (firstNames.contains(name1))
							continue;
						firstNames.add(name1);
						int occurs = (minRule.excludeType==ExcludeItem.EXCLUDE_MIN_NAME_VALUE) ?
							minRule.getAttribNameCounted(name1, minRule.field1, resultObject.lines):
							minRule.getAttribCounted(name1, minRule.field1, resultObject.lines);
						if (occurs < minRule.count)
						{ mainGood = false;
							break;
						}
					}
					// The number of distinct first names must equal mainUnities, so a main unity
					// left undrawn in the first phase fails the attempt.
					if (firstNames.size() != mainUnities)
						mainGood = false;
					if (!mainGood)
						break;
				}
				setAllActives(drawList);
			}
			// The second phase must leave an exact remainder: none when emptying the list;
			// otherwise 10 second unities, 3 main and a cap of 2 leave 10-6 = 4.
			if (mainGood)
				secondGood = processOnePhase(false, drawList)==
					(endOnSecondEmptied ? 0 : (secondUnities-mainUnities*nbMaxAttrib));
			else
				secondGood = false;
			if (secondGood)
			{
				saveDrawPars();
				return resultObject;
		}	}
		resultObject.drawingErrorCode = R.string.drawing_failure;
		return resultObject;
	}

	public final boolean errorReturn(String msg)
	{
		return false;
	}

	public final int processOnePhase(boolean mins, ArrayList<DrawItem> items)
	{
		for (int rep=0; rep<nbMaxAttrib; rep++)
		{ 
			// A fresh main draw list is built for each repetition, so picks from earlier rounds do
			// not shrink it.
			ArrayList<DrawItem> mainItems = getDrawList (mainList);
			for (int ri=0; ri<mainUnities; ri++)
			{
				// Ends this round once no second unity is drawable.
				if (DrawItem.getUnitiesCount(items) == 0)
				{ break;
				}
				DrawItem mainDrawn;
				int possibleCount = DrawItem.getUnitiesCount(mainItems);
				if (possibleCount==0)
					errorReturn("first list vide non attendu");
				mainDrawn = DrawItem.pickUnity(mainItems, random.nextInt(possibleCount));
				if (mainDrawn == null)
				{ errorReturn("tirage null dans firstList non vide");
					continue;
				}
				String mainNameDrawn = mainDrawn.getQualifiedName();
				int mainLineCount = 0;
				for (ResultLine pline : resultObject.lines)
				{ String name1 = pline.getName1(true);
					if (name1.equals(mainNameDrawn))
						mainLineCount++;
				}
				// Main items that already hold nbMaxAttrib lines, counted across both phases, are
				// skipped without drawing.
				if (mainLineCount>=nbMaxAttrib)
					continue;
				// Flags are saved before the exclusions mark items incompatible with mainDrawn and
				// are restored after the pick, so each exclusion applies to this one draw only.
				ArrayList<Boolean> activeFlags = getFlagged(items);
				if (excludesList!=null)
					excludesList.flagNotCompatibles(items, mainDrawn, resultObject.lines, mins);
			
			int drawableUnities = DrawItem.getUnitiesCount(items);
			if (drawableUnities>0)
			{ 
				DrawItem secondDrawn = DrawItem.pickUnity(items, random.nextInt(drawableUnities));
				restoreFlagged(items, activeFlags);
				if(secondDrawn==null)
					errorReturn("tirage null dans secondList non vide");
				else
				{	
					resultObject.lines.add(new ResultLine(mainDrawn, secondDrawn));
				}
			}
			else
				restoreFlagged(items, activeFlags);
		}
		}
		// Returns the unities still drawable in items; draw compares this with the expected
		// remainder.
		return (DrawItem.getUnitiesCount(items));
	}
	
	public boolean endOnSecondEmptied;
	public int nbMaxAttrib; // second items per first
	/**
	 * Field initializers run after the superclass constructor, so mainList is already set here.
	 */
	public int mainUnities = mainList.getUnitiesCount();
	public int secondUnities;
	public ItemsList secondList;

}

/*
 * Common base for drawers: the constructor resolves the optional excludes list, seeds a Random
 * from the draw parameters and prepares an empty ResultObject. Its info records the draw type,
 * domain, list names, creation minute and seed. Subclasses implement draw with getDrawList to wrap
 * list items and the flag helpers to narrow, then restore, which draw items are active. They call
 * saveDrawPars after a success.
 */
package symeto.schikzal.drawing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

import symeto.schikzal.common.LocalCalendar;
import symeto.schikzal.common.Settings;
import symeto.schikzal.model.Domain;
import symeto.schikzal.model.DrawItem;
import symeto.schikzal.model.ExcludesList;
import symeto.schikzal.model.Item;
import symeto.schikzal.model.ItemsList;
import symeto.schikzal.results.ResultInfo;
import symeto.schikzal.results.ResultObject;

public abstract class BaseDrawer
{
	public static ArrayList<DrawItem> getDrawList (ItemsList list)
	{
		ArrayList<DrawItem> items = new ArrayList<DrawItem>();
	
		for (Item item : list.list)
			items.add(new DrawItem(item));
		return items;
	}
	
	public void flagActives (ArrayList<DrawItem> items, TreeSet<Item> activeItems)
	{
		for (DrawItem item : items)
		{
			item.isActive = activeItems.contains(item.item);
		}
	}
	
	/**
	 * Snapshots isActive in list order; restoreFlagged expects the same list with its size and
	 * order unchanged.
	 */
	public ArrayList<Boolean> getFlagged (ArrayList<DrawItem> items)
	{
		ArrayList<Boolean> flags = new ArrayList<Boolean>(items.size());
		for (DrawItem item : items)
			flags.add(item.isActive);
		return flags;
	}

	public void restoreFlagged (ArrayList<DrawItem> items, ArrayList<Boolean> flags)
	{
		for (int is=0; is<items.size(); is++)
			items.get(is).isActive = flags.get(is);
	}

	abstract public ResultObject draw();
	
	public BaseDrawer(Context context, int drawType, Domain domain, DrawPars drawPars,
			 ItemsList mainList, String secondName, String secondCategory)
	{
		ctx = context;
		this.drawType = drawType;
		this.domain = domain;
		this.drawPars = drawPars;
		this.mainList = mainList;
		// A negative index means there is no excludes list, which leaves excludesList null.
		if (drawPars.excludesListIndex >= 0)
		{ excludesList =
				domain.getExcludesListWithIndex(domain.getIndexAmongUnities(false, drawPars.excludesListIndex));
			String message = "BaseDrawer mainName "+mainList.name+" otherName "+secondName+
				" excludesListName "+excludesList.name;
		}
		int rSeed;
		// The seed is fetched once so that random uses the same value recorded in ResultInfo;
		// reusing it with a non-auto DrawPars reproduces the same random sequence.
		rSeed = drawPars.getRandomSeed();
		random = new Random(rSeed);
		creationTime = LocalCalendar.getMinutesNow();
		ResultInfo resultInfo = new ResultInfo(drawType,
			domain.domainInfo.domainName,
			mainList.listOptions, 
			creationTime, rSeed);
		resultInfo.firstTitle=mainList.category;
		resultInfo.secondTitle=secondCategory;
		String exName = (excludesList==null) ? null : excludesList.name;
		resultInfo.primaryName = mainList.name;
		resultInfo.otherName = secondName;
		resultInfo.excludesName = exName;
		resultObject = new ResultObject(resultInfo);
	}
	
	public void saveDrawPars()
	{ 
		Settings.saveDrawPars(
		  ctx, domain.domainInfo.domainName, mainList.name, drawType, drawPars);
	}
	
	/**
	 * Undoes flagActives so that a later phase can draw from every item.
	 */
	public void setAllActives(ArrayList<DrawItem>  list)
	{
		for (DrawItem drawItem : list)
			drawItem.isActive = true;
	}

	public Context ctx;
	public int drawType;
	public Domain domain;
	public DrawPars drawPars;
	public ExcludesList excludesList;
	public Random random;
	public int creationTime;
	public ItemsList mainList;
	public ResultObject resultObject;
}

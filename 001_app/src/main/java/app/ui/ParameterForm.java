/*
 * Turns a parameter block into a two-column grid of labels. collectParams flattens a NodeGroup
 * into one Vector: the head first, then the visible nodes, tags and items in that order. A caller
 * assigns that Vector to items. build then lays out one row per element, with the prefix on the
 * left and the suffix on the right, and routes grid change events to owner. items must be assigned
 * before build is called, since build sizes the grid from items.size().
 */
package app.ui;

import java.util.Vector;

public final class ParameterForm
{
   /**
    * Attribute elements to show, one grid row each, in Vector order.
    */
   public Vector items;
   public LayeredGrid form = null;
   public BaseWindow owner;

   /**
    * Creates an instance of the ParameterForm.
    *
    * @param owner handles form events
    */
   public ParameterForm(final BaseWindow owner)
   {
      this.owner = owner;
   }

   /**
    * @param  params parameter block
    * @return the head followed by the visible nodes, tags and items
    */
   public static Vector collectParams(final NodeGroup params)
   {
      final Vector items = new Vector();

      // HEAD
      items.addElement(params.head);

      // NODES
      Attribute[] paramList = params.nodes;

      // Hidden attributes are dropped in each of the three loops, but the head is added without
      // that check.
      for (int i = 0; i < paramList.length; ++i)
      {
         if (!isHidden(paramList[i]))
         {
            items.addElement(paramList[i]);
         }
      }

      // game tags
      paramList = params.tags;

      for (int i = 0; i < paramList.length; ++i)
      {
         if (!isHidden(paramList[i]))
         {
            items.addElement(paramList[i]);
         }
      }

      // items
      paramList = params.items;

      for (int i = 0; i < paramList.length; ++i)
      {
         if (!isHidden(paramList[i]))
         {
            items.addElement(paramList[i]);
         }
      }

      return items;
   }

   private static boolean isHidden(final Attribute item)
   {
      // Hidden means a prefix that is present but empty; a null prefix counts as visible.
      return (item.prefix != null) && (item.prefix.length() == 0);
   }

   private int[] defaultIndexes()
   {
      final int[] indexes = new int[items.size()];

      for (int i = 0; i < indexes.length; ++i)
      {
         // Every row gets the same -201 size code, one entry per element of items.
         indexes[i] = -201;
      }

      return indexes;
   }

   public final LayeredGrid build()
   {
      // Two columns, both with size code -200, and one row per item.
      LayeredGrid grid = new LayeredGrid(new int[] { -200, -200 }, defaultIndexes(), true, false);
      grid.disableHorizontal();
      grid.changeNotifier = owner;

      WrappedText label;
      Attribute item;
      for (int i = 0; i < items.size(); ++i)
      {
         item = (Attribute) items.elementAt(i);

         label = new WrappedText(item.prefix);
         label.setOutlineProvider(ResourceLoader.getFont(Colors.DEFAULT_FONT));
         grid.placeCell(label, 0, i);
         label = new WrappedText(item.suffix);
         label.setOutlineProvider(ResourceLoader.getFont(Colors.DEFAULT_FONT));
         label.setGravity(3);
         grid.placeCell(label, 1, i);
         // Only column 0 of each row is padded, by 5 on all four sides.
         grid.resolveDimension(0, i).setPadding(5, 5, 5, 5);
      }

      LayoutUtil.layoutItems(grid);
      grid.setWrapped(true);
      grid.disableOverlay();
      grid.setFillParent(true);
      grid.enableSelection();
      grid.setActive(false);

      return grid;
   }
}

/*
 * Keeps one player's 10 by 10 ship grid, with each cell packed into an int as the bit layout below
 * describes, and runs ship placement, shots and sinking on it. Placement goes through a shared
 * template, shipCells: setShipFlags or pickShip fills it, markNeighbours can turn it, canPlaceShip
 * checks it against the grid, and placeShip writes it out and sets it to null. shoot marks a cell
 * and, once every deck of the ship under it is hit, flags all that ship's cells sunk. allSunk then
 * counts ships down from ten. toBytes and loadGrid move the whole grid as 400 little-endian bytes.
 */
package app.ui;

/**
 * Game board class.
 * 
 * 
 * Cell record (16 bit): 
 * 
 *  BIT	meaning		values
 * ____	_______		__________
 *    0: occupied 		0 - no, 1 - yes
 *  1-3: ship length
 *  4-6: deck code		0..2 - horizontal, 3..5 - vertical, 6 - one-deck ship
 *    7: hit		0 - no, 1 - yes
 *    8: targeted		0 - no, 1 - yes
 * 9-10: mark
 *11-13: shooter tag
 *   14: revealed 	0 - no, 1 - yes
 *   15: sunk		0 - no, 1 - yes
 *   
 *   
 */
public final class Board {
	
	/**
	 * Indexed grid[y][x], row first, so every accessor takes (x, y) but selects the row by y.
	 */
	public int[][] grid;
	private GameLogic state;
	private GameState settings;
	/**
	 * Starts at 10, matching the one four-deck, two three-deck, three two-deck and four one-deck
	 * ships that placeShips lays out; allSunk counts it down.
	 */
	public int shipsLeft;
	public Pair2 selection;
	/**
	 * Cell values of the ship being placed or moved, head deck first, at most four; null when no
	 * ship is held, which placeShip sets after writing it out.
	 */
	public int shipCells[] = null;
	/**
	 * How many cells after the ship's head the picked cell lay, along x or y; set by pickShip and
	 * reset to zero by markNeighbours.
	 */
	public int deckShiftX, deckShiftY;
	
	
	
	public Board(int type, GameLogic state, GameState settings)
	{
		this.state = state;
		this.settings = settings;
		
		grid = new int[10] [10];
		
		shipsLeft = 10;
		
		// Runs during construction after grid, shipsLeft and both references are set, since random
		// placement reads state.randomizer and settings.phase and writes into the grid.
		placeShips(type);
		
	}
	
	private void setOccupiedBit(int x, int y, int isOn)
	{
		// Clears bit 0 first so the write below replaces it; only the lowest bit of isOn is kept.
		grid[y][x]&=~0x00000001;
		grid[y][x]|=isOn&0x00000001;
		
		
	}
	
	private void setSunk(int x, int y)
	{
		
		grid[y][x]&=~0x00008000;
		grid[y][x]|=0x00008000;
		
	}
	
	public final int isOccupied(int x, int y)
	{
		return grid[y][x]&0x00000001;
		
	}
	
	public final int getCellLength(int x, int y)
	{
		// Bits 1-3, so lengths 0..7 fit; 0 means no ship in the cell.
		return (grid[y][x] & 0x0000000E)>>1;
		
	}
	
	
	private int getDeckCode(int x, int y)
	{
		return (grid[y][x]&0x00000070)>>4;
		
	}
	private int getShipLength()
	{
		// Reads the template's head cell; every deck of a template carries the same length.
		return (shipCells[0]&0x0000000E)>>1;
	}
	
	private boolean isHorizontal()
	{
		// Only deck code 0 counts: a vertical head has code 5 and a one-deck ship has code 6, so
		// both read as not horizontal.
		return (( shipCells[0]&0x00000070)>>4)==0;
		
		
	}
	
	public final int isHit(int x, int y)
	{
		
		 return (grid[y][x]&0x00000080)>>7;
		
	}
	
	private int isTargeted(int x, int y)
	{
		
		 return (grid[y][x]&0x00000100)>>8;
		
	}
	
	public final int getMark(int x, int y)
	{
		// Two bits, values 0..3; shoot writes 3 for a miss and 1 for a hit.
		return (grid[y][x]&0x00000600)>>9;
		
	}
	
	public final int getTag(int x, int y)
	{
		return (grid[y][x]&0x00003800)>>11;
		
	}
	
	
	public final int isRevealed(int x, int y)
	{
		
		return (grid[y][x]&0x00004000)>>14;
		
	}
	
	
	/**
	 * Gets true if cell of shot is inside field bounds and is not already hit/revealed.
	 * @param x
	 * @param y
	 * @return
	 */
	public final boolean isFreeCell(int x, int y) 
	{
		
		 // Bounds come first so the bit reads below never index outside the grid.
		 if (x<0 || x>9 || y<0 || y>9)
			 return false;
			 
		 
		 if (isHit( x, y)==1 || isRevealed( x, y)==1)
			 return false;
			 
		 
		return true;
	}
	
	/**
	 * @return 0 - miss, 1 - hit, 2 - sunk
	 */
	public final int shoot(byte[] coord, boolean animatedWindow)
	{	
		// Missing or too short coordinates count as a miss and change nothing.
		if (coord == null || coord.length < 2)
			return 0;
		
		int x = coord[0];
		int y = coord[1];
		
		if (x<0 || x>9 || y<0 || y>9)
			return 0;
		
		//Cell value sent along with the move
		if (coord.length>=6)
		{
			// Bytes 2..5 form the whole cell value, least significant first, the same packing
			// loadGrid uses; the outcome then depends on that value, not on what the grid held.
			grid[y][x] = (coord[2]&0x000000FF)|((coord[3]&0x000000FF)<<8)|((coord[4]&0x000000FF)<<16)|((coord[5]&0x000000FF)<<24);
			
		}
		 
		int length = getCellLength(x, y);
		// An empty cell is marked hit with mark 3 and tag 0, and the shot is reported as a miss.
		if (length == 0) // MISS
		{
			setHit( x, y);	
			setMark( x, y, 3);
			setTag( x, y, 0);	
			return 0;
		}
		
		// With animatedWindow the cell is first flagged occupied; sinking below clears that flag
		// again.
		if (animatedWindow)
			setOccupiedBit( x, y, 1);
		
			
		setHit( x, y);	
		setMark( x, y, 1);
		setTag( x, y, 0);	
		grid[y][x] &= ~0x00000100; //Targeted
		grid[y][x] |= 0x00000100;
		
		// A one-deck ship sinks on its only hit.
		if (length == 1) //One-deck ship sunk
		{
			setOccupiedBit( x, y, 0);
			setSunk( x, y);
			return 2;
		}
			
		
		
		int deck = getDeckCode( x, y);
		
		
		// Deck codes 0..2 are horizontal; anything else, 3..5 for a multi-deck ship, is vertical.
		if (deck < 0 || deck > 2) { //VERTICAL
										
		
			int steps = 0;
			// Walks up to the head deck, code 5, at most length-1 rows; e.g. a three-deck ship on
			// rows 2..4 hit at row 4 climbs to row 2, then rows 2, 3 and 4 are checked.
			while (getDeckCode( x, y) != 5 && y > 0 && steps < length-1) {
				
				y--; 
				steps++;
				
			}
			
			//CHECKING THE WHOLE SHIP HERE...
			boolean wrong = false;
			int ytmp = y;
			// A head too close to the bottom edge for the full length is reported as a plain hit
			// instead of reading past the grid.
			if (ytmp+length > 10)
				return 1;
			// Any deck not yet hit leaves the ship afloat, reported as 1.
			for (y = ytmp; y < ytmp+length; y++)
			{
				
				if (isHit( x, y) != 1)
				{
					wrong = true; break;
					
				}
				
				
			}
			if (wrong)
				return 1;
			
			// All decks are hit: each loses its occupied flag and gains the sunk bit, then 2 is
			// returned.
			for (y = ytmp; y < ytmp+length; y++)
			{
				setOccupiedBit( x, y, 0);
				setSunk( x, y);
				
			}
			
			
		}
		
		else { //HORIZONTAL
		
		
			
				// Walks left to the head deck, code 0; e.g. a two-deck ship on columns 5..6 hit at
				// column 6 steps back to 5.
				while (getDeckCode( x, y) != 0 && x > 0) 
				{ x--; 
		
				}
				
				
				
			int xtmp = x;
			boolean wrong = false;	
			if (xtmp+length > 10)
				return 1;
			for (x = xtmp; x < xtmp+length; x++)
			{
				
				if (isHit( x, y) != 1)
				{
					wrong = true; 	break;
					
				}
				
				
			}
			if (wrong)
				return 1;
			
			for (x = xtmp; x < xtmp+length; x++)
			{
				setOccupiedBit( x, y, 0);
				setSunk( x, y);
				
			}
			
			
			
		}
		
		
		return 2;
		
	}
	
	/**
	 * Call once per sunk ship: each call removes one ship and returns true when the count reaches
	 * zero.
	 */
	public final boolean allSunk() {
		
		shipsLeft--;
		if (shipsLeft == 0)
			return true;
		else
			return false;
		
	}
	
	/**
	 * Reports whether the ship under (x, y) has every deck hit, using the same head walk and
	 * full-length check as shoot but changing no bits; false for an empty or unhit cell.
	 */
	public final boolean canSink(int x, int y) {
		
		boolean res = false;
		
		int length = getCellLength(x, y);
		
		if (length == 0)
			return res;
		
		if (isHit( x, y) != 1)
			return res;
		
		if (length == 1)
			return true;
		
		
		if (isHorizontalAt( x, y)) {
			
			while (getDeckCode( x, y) != 0 && x > 0)
				x--;
			
			int xtmp = x;
			
			
			boolean wrong = false;	
			for (x = xtmp; x < xtmp+length; x++)
			{
				
				if (isHit( x, y) != 1)
				{
					wrong = true; break;
					
					
				}
				
				
			}
			if (wrong)
				res=false;
			else
				res=true;
			
			
		}
		else {
			
			
			// Besides stopping at the head, the upward walk stops at an empty cell or at the top
			// row.
			while (getCellLength( x, y) != 0 && getDeckCode( x, y) != 5 && y > 0) {
				y--; }
			
			int ytmp = y;
			boolean wrong = false;	
			for (y = ytmp; y < ytmp+length; y++)
			{
				
				if (isHit( x, y) != 1)
				{
					wrong = true; break;
					
				}
				
				
			}
			if (wrong)
				res=false;
			else
				res=true;
			
		}
		
		
		
		return res;
		
		
	}
	
	
	
	/**
	 * One-deck ships, code 6, count as vertical here.
	 */
	public final boolean isHorizontalAt(int x, int y) {
		
		int deck = getDeckCode(x, y);
		if (deck >= 0 && deck <= 2)
			return true;
		else
			return false;
	}
	
	
	
	
	/**
	 * Builds the template in shipCells: cell supplies bit 0, every deck gets the length, and deck
	 * codes mark head, middle and tail. Direction 0 gives 0, 1, ..., 2 along x; direction 1 gives
	 * 5, 4, ..., 3 down y; a one-deck ship gets 6 whatever the direction.
	 */
	private void setShipFlags(int cell, int length, int direction) //0 - east, 1 - south
	{
		shipCells = new int[4];
		
		for (int i = 0; i < length; i++)
		{
			shipCells[i] |= (cell&0x00000001);
			shipCells[i] |= ((length<<1)&0x0000000E); //Setting length
			
		}
		
		
		
		
		switch (length)
		{
			case 1:
			{
				shipCells[0]|=0x00000060; //110 << 4
				break;
			}
			case 2:
			{
				
				 //MASK FOR DEVS: 64 32 16 8 4 2 1
				
				shipCells[0] |= (direction==0) ? 0:0x00000050;
				
				// Two decks have no middle: east is 0 then 2, south is 5 then 3.
				shipCells[1] |= (direction==0) ? 0x00000020:0x00000030;
				break;
			}
			case 3:
			{
				
				switch(direction)
				{
					case 0:
					{
						for (int i = 0; i < length; i++)
						{
							shipCells[i]|=(((i)<<4)&0x00000070);
							
						}
						break;
					}
					case 1:
					{
						for (int i = 0; i < length; i++)
						{
							shipCells[i]|=(((5-i)<<4)&0x00000070);
							
						}
						break;
					}
				}
				
				
				break;
			}
			case 4:
			{
				switch(direction)
				{
					case 0:
					{
						// Four decks east get codes 0, 1, 1, 2, so both middle decks share code 1.
						for (int i = 0; i < length/2; i++)
						{
							shipCells[i]|=((i<<4)&0x00000070);
							
						}
						for (int i = length/2; i < length; i++)
						{
							
							shipCells[i]|=(((i-1)<<4)&0x00000070);
							
							
						}
						break;
					}
					case 1:
					{
						// South gives 5, 4, 4, 3, mirroring the east codes.
						for (int i = 0; i < length/2; i++)
						{
							shipCells[i]|=(((5-i)<<4)&0x00000070);
							
						}
						for (int i = length/2; i < length; i++)
						{
							
							shipCells[i]|=(((5-i+1)<<4)&0x00000070);
							
							
						}
						break;
					}
				}
				break;
			}
			
			
			
		}
		
		
		
		
					
		
		
	}
	
	
	/**
	 * Empties every cell and leaves an empty four-slot template, not null, in shipCells.
	 */
	public final void clear() {
		
	
	
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 10; x++) {
				
				
				grid[y][x] = 0;
				
			}
		}
		
		shipCells = new int[4];
		
		
	}
	
	
	// Turns the picked ship between horizontal and vertical by swapping its deck codes
	public final Pair2 markNeighbours(int x, int y)
	{
		if (shipCells == null)
			return null;
		int length;
		deckShiftX = 0; deckShiftY = 0;
		Pair2 result = Pair2.of(x, y);
		// Orientation comes from the head cell: only a head of code 0 is turned vertical, and
		// below only a head of code 5 is turned back, so a one-deck ship (code 6) is left
		// unchanged.
		if (isHorizontal())
		{
			length = getShipLength();
			
			for (int i = 0; i < length; i++) {
				
				switch ((shipCells[i]&0x00000070)>>4) {
					
					case 0: {shipCells[i]&=0xffffff8f; shipCells[i]|=0x00000050; break;} //0 -> 5
					case 1: {shipCells[i]&=0xffffff8f; shipCells[i]|=0x00000040; break;} //1 -> 4
					case 2: {shipCells[i]&=0xffffff8f; shipCells[i]|=0x00000030; break;} //2 -> 3
					default: break;
					
					
					
				}
				
				
			}
			
			// Longer ships pivot about their second deck, so the anchor moves one column right and
			// one row up, clamped to 0..9; e.g. a three-deck ship anchored at (3, 5) becomes
			// anchored at (4, 4). Two-deck ships keep their anchor.
			if (length > 2)
			{
				result.second = y-1;
				result.first = x+1;
				if (result.first < 0)
					result.first = 0;
				if (result.second < 0)
					result.second = 0;
				if (result.first >= 10)
					result.first = 9;
				if (result.second >= 10)
					result.second = 9;
				
			}
			
		}
		else
		{
			if ((shipCells[0]&0x00000070)>>4 == 5)
			{
				
			length = getShipLength();
				
			for (int i = 0; i < length; i++) {
				
				switch ((shipCells[i]&0x00000070)>>4) {
					
					case 3: {shipCells[i]&=0xffffff8f; shipCells[i]|=0x00000020; break;}
					case 4: {shipCells[i]&=0xffffff8f; shipCells[i]|=0x00000010; break;}
					case 5: {shipCells[i]&=0xffffff8f; shipCells[i]|=0x00000000; break;}
					
					default: break;
					
					
					
				}
				
			}
				
				// The reverse turn moves the anchor one column left and one row down, clamped to
				// 0..9.
				if (length > 2)
				{
					result.second = y+1;
					result.first = x-1;
					if (result.first < 0)
						result.first = 0;
					if (result.second < 0)
						result.second = 0;
					if (result.first >= 10)
						result.first = 9;
					if (result.second >= 10)
						result.second = 9;
					
				}
				
			}
			
		}
		// Null only when no template is held.
		return result;
	
	}
	
	
	
	
	/**
	 * Width in columns of the held ship: its length when horizontal, else 1.
	 */
	public final int getShipSize()
	{
		int length = getShipLength();
		return (isHorizontal() ? length:1);
		
	}
	
	/**
	 * Height in rows: 1 when horizontal, else the length.
	 */
	public final int getSpan()
	{
		int length = getShipLength();
		return (isHorizontal() ? 1:length);
		
	}
	
	
	
	
	/**
	 * Only type 0 places ships, at random; other types leave the grid as it is. Any exception is
	 * logged and stops placement where it was, so fewer ships may be on the grid.
	 */
	public final void placeShips(int type) {
		
		
		try
		{
		
		switch(type)
		{
		case 0: //RANDOMIZER
			
			//4
			if (state.randomizer.getSize()==1) {
				int x = state.randomizer.getSizeAt(10-1);
				int y = state.randomizer.getSizeAt(10-4);
				
				// Phase 20 builds the template with the occupied bit clear, any other phase with
				// it set.
				if (settings.phase==20) 
					setShipFlags( 0, 4, 1 );
				else
					setShipFlags( 1, 4, 1 );
				// The four-deck ship goes first and is not retried; the result of placeShip is
				// ignored.
				placeShip( x, y); 
				
			}
			else {
				int x = state.randomizer.getSizeAt(10-4);
				int y = state.randomizer.getSizeAt(10-1);
				
				if (settings.phase==20) 
					setShipFlags( 0, 4, 0 );
				else
					setShipFlags( 1, 4, 0 );
				placeShip( x, y); 
				
			}
			
			
			
			
			//3
			for (int i = 1; i <= 2; i++) {
				
				if (state.randomizer.getSize()==1) {
					
					// Retries with fresh coordinates until placeShip succeeds; the template is
					// rebuilt on each pass because a successful placeShip sets shipCells to null.
					while (true) {
						
						int x = state.randomizer.getSizeAt(10-1);
						int y = state.randomizer.getSizeAt(10-3);
						
						if (settings.phase==20) 
							setShipFlags( 0, 3, 1 );
						else
							setShipFlags( 1, 3, 1 );
						
						
						
						if (placeShip( x, y)) 
							break; 
					}
					
					
				}
				else {
					
					while (true) {
					
						int x = state.randomizer.getSizeAt(10-3);
						int y = state.randomizer.getSizeAt(10-1);
						
						if (settings.phase==20) 
							setShipFlags( 0, 3, 0 );
						else
							setShipFlags( 1, 3, 0 );
						
						if (placeShip( x, y))
							break;
					}
					
					
				}
				
				
				
			
			
			
			}
			
			//2
			for (int i = 1; i <= 3; i++) {
			
			
			
				if (state.randomizer.getSize()==1) {
				
					while (true) {
					
						int x = state.randomizer.getSizeAt(10-1);
						int y = state.randomizer.getSizeAt(10-2);
						
						if (settings.phase==20) 
							setShipFlags( 0, 2, 1 );
						else
							setShipFlags( 1, 2, 1 );
						
						
						if (placeShip( x, y))
							break;
					}
					
					
				}
				else {
				
					while (true) {
					
						int x = state.randomizer.getSizeAt(10-2);
						int y = state.randomizer.getSizeAt(10-1);
						
						if (settings.phase==20) 
							setShipFlags( 0, 2, 0 );
						else
							setShipFlags( 1, 2, 0 );
						
						if (placeShip( x, y))
							break;
					}
					
					
				}
				
				
				
			
			
			
			}
			
			//1
			for (int i = 1; i <= 4; i++) {
			
			
			
				
			int x, y;
					
					
					while (true) {
					
						// One-deck ships pass direction -1, which setShipFlags ignores for length
						// 1.
						x = state.randomizer.getSizeAt(10-1);
						y = state.randomizer.getSizeAt(10-1);
						
						if (settings.phase==20) 
							setShipFlags( 0, 1, -1 );
						else
							setShipFlags( 1, 1, -1 );
						
						if (placeShip( x, y))
							break;
					}
					
					
					
				
				
			
			
			
			}
			break;
		
		
		}
		
		
		
		}
		catch(Exception e)
		{ state.logger.error("Ship collocation: "+e.toString()); }
				
		
		
		
		
	}
	
	
	/**
	 * Three bits; tags above 7 lose their upper bits to the mask.
	 */
	public final void setTag(int x, int y, int shooterTag) {
		
		grid[y][x]&=~0x00003800;
		grid[y][x]|=(shooterTag<<11)&0x00003800; //11, 12 и 13 бит 
		
	}
	
	
	
	public final void setHit(int x, int y) {
		
		grid[y][x]&=~0x00000080;
		grid[y][x]|=0x00000080;
		
	}
	
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @return boolean can place or not
	 */
	
	public final boolean canPlaceShip(int x, int y) {
		
		// Orientation and length come from the held template, so shipCells must be set first.
		if (x<0||y<0||x>=10||y>=10)
			return false;
		
		int minX, minY, maxX, maxY;
		boolean isHorizontal=false;
		int length;
		
		if (isHorizontal())
		{
			isHorizontal = true; length = getShipLength();
			
		}
		else
		{isHorizontal = false; length = getShipLength();}
		
		
		
		if (isHorizontal) {
			
			// The whole ship must fit inside the grid eastward from (x, y).
			if (x+length-1 >= 10)
				return false;
			else
			{
				minX = 0; maxX = 0; minY = 0; maxY = 0;
				// firstPlayer 0 checks the ship's cells plus a one-cell border clamped to the
				// grid, so ships may not touch even at corners; e.g. a horizontal three-deck ship
				// at (2, 0) checks columns 1..5 of rows 0..1. firstPlayer 1 checks only the ship's
				// own cells.
				switch(settings.firstPlayer)
				{
					case 0:
					{
						minX = x-1; maxX = x+length; minY=y-1; maxY=y+1;
						if (minX < 0)
							minX = 0;
						if (minY < 0)
							minY=0;
						if (maxX >= 10)
							maxX = 9;
						if (maxY >= 10)
							maxY = 9;
						
						break;
						
					}
					case 1:
					{
						minX = x; maxX = x+length-1; minY=y; maxY=y;
						break;
					}
				}
				
				
				
			}
		}
		else {
			
			if (y+length-1 >= 10)
				return false;
			else
			{
				minX = 0; maxX = 0; minY = 0; maxY = 0;
				switch(settings.firstPlayer)
				{
					
					case 0:
					{
						minX = x-1; maxX = x+1; minY=y-1; maxY=y+length;
						if (minX < 0)
							minX = 0;
						if (minY < 0)
							minY=0;
						if (maxX >= 10)
							maxX = 9;
						if (maxY >= 10)
							maxY = 9;
						
						break;
						
					}
					case 1:
					{
						minX = x; maxX = x; minY=y; maxY=y+length-1;
						break;
					}
					
				}
				
				
				
				
			}
		}
		
		
			// Any cell in the box with a nonzero length blocks placement.
			for (int i = minY; i <= maxY; i++) {
				for (int j = minX; j <= maxX; j++) {
					
					if (getCellLength(j, i) != 0)
							return false;
				}
			}
		
		
		
		return true;
		
	}
	
	
	
	
	/**
	 * 
	 * 
	 * @param x
	 * @param y
	 * @return boolean can place or not
	 */
	
	
	public final boolean placeShip(int x, int y) {
		
		try {
			
		if (!canPlaceShip(x, y))
			return false;
		else {
		
		
		int length = getShipLength();
		
		
		
		int x1=0, y1=0, x2=0, y2=0, count = 0;
		
		
		if (isHorizontal()) {
		
			
			x1 = x; y1 = y; x2 = x+length-1; y2 = y;
			
		} else {
			
			x1 = x; y1 = y; x2 = x; y2 = y+length-1;
			
		}
		
		// Copies template decks in order, head first, into the cells from (x, y) to the tail.
		for (int i = x1; i <= x2; i++) {
			
			for (int j = y1; j <= y2; j++) {
				
				grid[j][i] = shipCells[count]; 	
				
				count++;
				
				
			}
			
		}
		
		// Drops the template, so the next placement needs setShipFlags or pickShip first; an
		// exception, e.g. with no template held, is logged and returns false.
		shipCells = null;
		
		}
		
		
		} catch (Exception e) { state.logger.error("Ship putting error: "+e.toString()); return false;}
		
		return true;
		
		
	}
	
	
	
	
	/**
	 * Expects at least 400 bytes, four per cell, least significant first, rows in order, the
	 * inverse of toBytes. With animatedWindow every cell, empty ones included, is flagged
	 * occupied.
	 */
	public final void loadGrid(byte[] data, boolean animatedWindow) {
		
		int count = 0;
		
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 10; x++) {
				
				grid[y][x] = (data[count]&0x000000FF)|((data[count+1]&0x000000FF)<<8)|((data[count+2]&0x000000FF)<<16)|((data[count+3]&0x000000FF)<<24);
				
				if (animatedWindow)
					setOccupiedBit(x, y, 1);
				
				
				count+=4;
				
			}
		
		
		
	}
	
	
	public final void setRevealed(int x, int y, int isRevealed)
	{
		
		grid[y][x]&=~0x00004000;
		grid[y][x]|=(isRevealed<<14)&0x00004000;
	}
	
	
	// Flips the revealed bit unless the cell is targeted
	public final void toggleRevealed(int x, int y)
	{
		int flipped = isRevealed(x, y) == 0 ? 1 : 0;
		if (isTargeted(x, y) == 0)
			setRevealed(x, y, flipped);
	}
	
	
	
	
	public final void setMark(int x, int y, int hasMark)
	{
		grid[y][x]&=~0x00000600;
		grid[y][x]|=(hasMark<<9)&0x00000600;
		
	}
	
	
	/**
	 * Lifts the ship under (x, y) off the grid into shipCells so it can be moved, and returns its
	 * head cell; null for an empty cell.
	 */
	public final Pair2 pickShip(int x, int y) {
		
		int group;
		
		Pair2 result = null;
		
		try {
		
		deckShiftX = 0; deckShiftY = 0;
		
		
		if (shipCells == null)
			shipCells = new int[4];
		
		group = getCellLength(x, y);
		
		 // Zeroing all four slots keeps decks of a longer, earlier ship from trailing behind a
		 // shorter one.
		 for (int i = 0; i < shipCells.length; i++) {
		 
			shipCells[i] = 0; 
		 }
		 
		if (group != 0) {
			
			switch(group) {
			
			case 1: {
				shipCells[0]=grid[y][x];
				
				grid[y][x]=0; deckShiftX = 0; deckShiftY = 0;
				
				result = Pair2.of(x, y);
				break;
			}
			
			case 2: case 3: case 4: {
				int deckCode = getDeckCode( x, y);
				if (deckCode >= 0 && deckCode <= 2)
				{
					int tmp = x;
					deckShiftY = 0;
					
					// Walks left to the head, code 0; e.g. a ship on columns 4..6 picked at column
					// 6 ends at 4 with deckShiftX 2.
					while (getDeckCode(x, y) != 0)
						x--;
					
					deckShiftX = tmp-x;
					
					state.logger.debug("HOR: deckShiftX = "+deckShiftX);
					
					
					result = Pair2.of(x, y);
					
					// Copies each deck from the head eastward and clears it in the grid.
					for (int i = 0; i < group; i++) {
						shipCells[i]=grid[y][x+i]; grid[y][x+i] = 0; }
						
					
					
					
					
				} 
				else {
					
					deckShiftX = 0;
					int tmp = y;
					// Walks up to the head, code 5; deckShiftY records how far below it the pick
					// was.
					while (getDeckCode( x, y) != 5) 
						{ y--;
					}
					
					deckShiftY = tmp-y;
					
					state.logger.debug("VER: deckShiftY = "+deckShiftY);
					
					
					result = Pair2.of(x, y);
					
					for (int i = 0; i < group; i++) {
						shipCells[i]=grid[y+i][x]; grid[y+i][x] = 0; }
					
					
					
				}
			
			}
			}
			
			
			
		}
	
		} catch(Exception e) { state.logger.error("Error selecting ship: "+e.toString()); }
		return result;
	}
	
	
	
	/**
	 * Packs each cell as four bytes, least significant first, row by row, giving the 400 bytes
	 * loadGrid reads back.
	 */
	public final byte[] toBytes() {
		
		byte[] data = new byte[400]; int count = 0;
		
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 10; x++) {
				
				//LITTLE-ENDIAN
				for (int i = 0; i <= 24; i+=8)
					data[count++] = (byte)(((grid[y][x]&(0x000000FF<<i))>>>i));
				
				
				
				
			}
		
		return data;
		
	}
	
	
	
	@Override
	public final String toString() {
		
		StringBuffer result = new StringBuffer();
		result.append("HIDDEN-TYPE-SPRITE-SHOOT-BURN-ANIMATE-STAGE-MARKED\n");
		
		for (int y = 0; y < 10; y++) { result.append("\n");
			
			for (int x = 0; x < 10; x++) {
				
				
				
		
				// Prints, per cell, occupied, length, deck code, hit, targeted, mark, tag and
				// revealed; the sunk bit is not shown.
				result.append(isOccupied(x, y)+" - ");
				result.append(getCellLength(x, y)+" - "); 
				result.append(getDeckCode(x, y)+" - ");
				result.append(isHit( x, y)+" - ");
				result.append(isTargeted( x, y)+" - ");
				result.append(getMark( x, y)+" - ");
				result.append(getTag(x, y)+" - ");
				result.append(isRevealed( x, y)+"   ");
				
				
				
			}
			
		}
		result.append("\n");
		return result.toString();
		
		
	}
	
}

/*
 * Recycles instances of one class. acquire returns the most recently released object, or creates a
 * new one through the no-argument constructor. release keeps at most 100 distinct instances of the
 * right type. All public operations lock the pool object.
 */
package app.ui;

public final class ObjectPool {

	private final int maxSize;
	private final Class type;

	private ObjectList pool;

	/**
	 * Returns null when the pool is empty and the reflective creation fails.
	 */
	public synchronized Object acquire() {		
		if(pool==null || pool.isEmpty()) {
		    try {
                return type.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
			FrameMgr.getLogger().debug("Can't allocate new object of class: " + type);
			return null;		    
		} else {
			int last = pool.size() - 1;
			Object result = pool.elementAt(last);
			pool.removeElementAt(last);
			return result;
		}
	}

	public synchronized void release(Object item) {
		// Wrong-type items, duplicates and items beyond maxSize are dropped without any signal.
		if (type.isInstance(item)) {
		    if(pool==null) pool = new ObjectList();
			if (pool.size() < maxSize && !pool.contains(item))
				pool.addElement(item);
		}
	}

	public synchronized void releaseAll(ObjectList items) {
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++)
				release(items.elementAt(i));
			// Empties the caller's list even when some of its items were not kept.
			items.removeAllElements();
		}
	}

	public ObjectPool(Class aType) {
		type = aType;
		pool = null;
		maxSize = 100;
	}
	
	/**
	 * The byte argument is ignored. The pool is created lazily on the first release.
	 */
	public ObjectPool(Class aType, byte dunno) {
		type = aType;
		maxSize = 100;
	}
}

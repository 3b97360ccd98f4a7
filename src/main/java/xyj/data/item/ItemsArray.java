/*
 * Stores ItemValue entries in a fixed-capacity array in one of two modes. With keyAsIndex, an
 * item's key is its slot and size stays at maxCount; otherwise entries form a dense list at the
 * front, size long, searched linearly by key. removeByIndex shifts entries down to keep that list
 * packed, and filter and getItemByFilter build their results from copies.
 */
package xyj.data.item;

/**
 * 用于记录列表数据的一个数组
 * 
 *
 */
public class ItemsArray {
	protected short maxCount;
	protected short size;
	protected ItemValue[] items;
	protected boolean keyAsIndex;

	public ItemsArray(short maxcount, boolean keyAsIndex) {
		this.keyAsIndex = keyAsIndex;
		maxCount = maxcount;
		size = keyAsIndex ? maxCount : 0;
		items = new ItemValue[maxCount];
	}
	
	protected ItemsArray(){
		
	}

	public void init() {
		for (short i = 0; i < maxCount; i++) {
			items[i] = null;
		}
		size = keyAsIndex ? maxCount : 0;
	}

	// 使用key来访问列表
	public void replaceByKey(int key, ItemValue iv) {
		if (!keyAsIndex) {
			for (int i = 0; i < size; i++) {
				if (items[i] != null && items[i].getKey() == key) {
					items[i] = iv;
					break;
				}
			}
		} else {
			// Here key is used directly as the array index, so a key outside 0 to maxCount-1
			// throws ArrayIndexOutOfBoundsException.
			items[key] = iv;
		}
	}

	public void remove(int key) {
		if (!keyAsIndex) {
			int index = getIndexBykey(key);
			if (index >= 0) {
				removeByIndex(index);
			}
		} else {
			replaceByKey(key, null);
		}
	}

	public void removeByIndex(int index) {
		replaceByIndex(index, null);
		if (!keyAsIndex) {
			// Shifts the entries after index down by one and clears the last used slot; with size
			// 4, removing index 1 moves entries 2 and 3 to 1 and 2.
			for (int i = index; i < size - 1; i++) {
				items[i] = items[i + 1];
			}
			items[size - 1] = null;
			size--;
		}
	}

	public void replaceByIndex(int index, ItemValue iv) {
		items[index] = iv;
	}

	// 添加到第一个空位置
	public void append(ItemValue iv) {
		// Scans from slot 0 and stores nothing when every slot is filled.
		for (int i = 0; i < maxCount; i++) {
			if (items[i] == null) {
				items[i] = iv;
				if (!keyAsIndex) {
					size++;
				}
				break;
			}
		}
	}

	// 根据位置放入列表
	public void appendByKey(int key, ItemValue iv) {
		if (items[key] == null) {
			items[key] = iv;
			if (!keyAsIndex) {
				size++;
			}
		}
	}

	/**
	 * 参数对应，key对应哪一个item 如果两个都有值，则和后面一个互换 如果后面key为空，则只把前面的换成空值
	 * */
	public void exchangeKey(short key, short key2) {
		// The entry at key must not be null, since getCopy is called on it. In keyAsIndex mode
		// with keys 3 and 7, slot 7 gets the item from 3, and slot 3 gets the item from 7 or null.
		ItemValue iv = getByKey(key).getCopy();
		iv.setKey(key2);
		ItemValue iv2 = getByKey(key2);
		if (iv2 != null) {
			iv2 = iv2.getCopy();
			iv2.setKey(key);
		}
		replaceByKey(key, iv2);
		replaceByKey(key2, iv);
	}

	public ItemValue getByKey(short key) {
		if (!keyAsIndex) {
			for (int i = 0; i < size; i++) {
				if (items[i] != null && items[i].getKey() == key) {
					return items[i];
				}
			}
		} else {
			return getByIndex(key);
		}
		return null;
	}

	public ItemValue getByIndex(int index) {
		return (index >= 0 && index < maxCount) ? items[index] : null;
	}

	public ItemsArray filter(ICheckItemValue check, short maxCount) {
		return filter(check, maxCount, false);
	}

	public ItemsArray filter(ICheckItemValue check, short maxCount,
			boolean keyAsIndex) {
		// In keyAsIndex mode each copy goes to its own key, so keys must be below the new
		// maxCount; a null check keeps every entry.
		ItemsArray items = new ItemsArray(maxCount, keyAsIndex);
		for (int i = 0; i < size; i++) {
			ItemValue ivbyindex = getByIndex(i);
			if (ivbyindex != null) {
				ItemValue iv = ivbyindex.getCopy();
				if (check != null) {
					if (check.checkItemValue(iv)) {
						if (keyAsIndex) {
							items.appendByKey(iv.getKey(), iv);
						} else {
							items.append(iv);
						}
					}
				} else {
					if (keyAsIndex) {
						items.appendByKey(iv.getKey(), iv);
					} else {
						items.append(iv);
					}
				}
			}
		}
		return items;
	}

	public ItemsArray filter(ICheckItemValue check) {
		return filter(check, size);
	}

	public ItemValue getItemByFilter(ICheckItemValue check) {
		ItemValue iv = null;
		for (int i = 0; i < size; i++) {
			ItemValue ivbyindex = getByIndex(i);
			if (ivbyindex != null) {
				if (check != null) {
					// Sums the counts of all matches into a copy of the first, so stacks of 5 and
					// 3 give one copy with count 8. The stored items keep their counts, and a null
					// check returns null.
					if (check.checkItemValue(ivbyindex.getCopy())) {
						if (iv != null) {
							iv.setCount(iv.getCount() + ivbyindex.getCount());
						} else {
							iv = ivbyindex.getCopy();
						}
					}
				}
			}
		}
		return iv;
	}

	public int getIndexBykey(int key) {
		// In keyAsIndex mode the key is returned unchanged without a range check; otherwise -1
		// means not found.
		int index = key;
		if (!keyAsIndex) {
			for (int i = 0; i < size; i++) {
				if (items[i] != null && items[i].getKey() == key) {
					index = i;
					return index;
				}
			}
			index = -1;
		}
		return index;
	}

	public int getSize() {
		return this.size;
	}

	public int getMaxCount() {
		return this.maxCount;
	}

	public void cleanAll() {
		for (int i = 0; i < this.maxCount; i++) {
			this.replaceByIndex(i, null);
		}
		if (!keyAsIndex) {
			this.size = 0;
		}
	}

	public boolean isKeyAsIndex() {
		return keyAsIndex;
	}

	public void setKeyAsIndex(boolean keyAsIndex) {
		this.keyAsIndex = keyAsIndex;
	}

}

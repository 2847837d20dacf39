package unnamed;

public final class FilteredList implements ListModel {
	private ObjectList items;
	private int selected;
	private ObjectList filtered;
	/**
	 * Disabled items are skipped. Each entry keeps its original item index in offset. A selected
	 * disabled item selects the last entry added before it, or -1 when there is none.
	 */
	public FilteredList(PageState state) {
		this.items = new ObjectList(state.countItems());
		this.selected = -1;
		int addedCount = 0;
		for (int i = 0, count = state.countItems(); i < count; i++) {
			MenuItem item = state.getItem(i);
			if (item.enabled) {
				this.items.add(buildItem(i, item));
				addedCount++;
			}
			if (i == state.selectedIndex)
				this.selected = addedCount - 1;
		}
	}
	/**
	 * Kind 1 maps to style 1 with tags stripped to 40. Kinds 2 and 3 map to style 2, using the
	 * detailed label only when a description exists. Kind 4 maps to style 3 unchanged. Any other
	 * kind throws.
	 */
	private static RecordInfo buildItem(int index, MenuItem item) {
		RecordInfo entry = new RecordInfo();
		entry.offset = index;
		switch (item.getInputKind()) {
			case 1 :
				entry.style = 1;
				entry.label = item.text;
				entry.label = HtmlEntities.stripTags(entry.label, 40);
				break;
			case 2 :
				entry.style = 2;
				if (item.text != null && item.text.length() > 0) {
					entry.label = item.getLocalized().detailedLabel;
					entry.description = item.text;
					entry.description = HtmlEntities.stripTags(entry.description, 40);
				}
				else {
					entry.label = item.getLocalized().plainLabel;
					entry.description = null;
				}
				break;
			case 3 :
				entry.style = 2;
				String description = item.getTranslatedText();
				if (description != null && description.length() > 0) {
					entry.label = item.getLocalized().detailedLabel;
					entry.description = description;
				}
				else {
					entry.label = item.getLocalized().plainLabel;
					entry.description = null;
				}
				break;
			case 4 :
				entry.style = 3;
				entry.label = item.label;
				entry.description = item.text;
				break;
			default :
				throw new Error("Item Type not supported!");
		}
		// icon is 1 for a link on a style-1 entry. A star, new or wait icon overrides it with 2,
		// 3 or 4.
		if (item.href != null) {
			if (entry.style == 1)
				entry.icon = 1;
		}
        if (item.icon != null) {
           if (item.icon.equals("star")) {
              entry.icon = 2;
           }
           else if (item.icon.equals("new")) {
              entry.icon = 3;
           }
           else if (item.icon.equals("wait")) {
               entry.icon = 4;
            }
        }
		return entry;
	}
	public final int size() {
		if (this.filtered != null) {
			return this.filtered.size;
		}
		return this.items.size;
	}
	/**
	 * While filtered, index is a position in the filtered list and is mapped back to items.
	 */
	public final Object get(int index) {
		if (this.filtered != null) {
			int offset = ((Integer)this.filtered.get(index)).intValue();
			return this.items.get(offset);
		}
		return this.items.get(index);
	}
	public final int getSelection() {
		return this.selected;
	}
	/**
	 * Null removes the filter. Either way, selection resets to the first entry, or -1 when empty.
	 */
	public final void filter(String text) {
		if (text == null) {
			this.filtered = null;
			this.selected = this.items.size > 0 ? 0 : -1;
			return;
		}
		this.filtered = new ObjectList(this.items.size);
		for(int i = 0; i < this.items.size; i++) {
			RecordInfo entry = (RecordInfo)this.items.get(i);
			if (matches(entry, text)) {
				this.filtered.add(new Integer(i));
			}
		}
		this.selected = this.filtered.size > 0 ? 0 : -1;
	}
	/**
	 * Matches at the start of the label or after a space. Only the label is lowercased, so text
	 * must be lowercase. "new york" matches "yo" but not "ork".
	 */
	private static boolean matches(RecordInfo item, String text) {
		String label = item.label.toLowerCase();
		if (label.startsWith(text))
			return true;
		if (label.indexOf(" " + text) != -1)
			return true;
		return false;
	}
}

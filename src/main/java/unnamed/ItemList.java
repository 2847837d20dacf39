package unnamed;

/**
 * Read access to a counted list with a current selection and an optional text filter.
 */
public abstract interface ItemList {
    public  int    getCount();
    public  Object getItem(int index);
    public  int    getSelectedIndex();
    public  void   setFilter(String pattern);

}

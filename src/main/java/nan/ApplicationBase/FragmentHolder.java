package nan.ApplicationBase;

/**
 * Arguments a page receives through setHolder: the index of the product (the fragment item) it
 * shows and its title.
 */
public class FragmentHolder {

    protected int productIndex;
    protected int key;
    protected String title;

    public FragmentHolder(int productIndex, String title) {
        this.productIndex = productIndex;
        this.title = title;
    }

    /**
     * This constructor sets key and leaves title null, and the other leaves key at 0.
     */
    public FragmentHolder(int productIndex, int key) {
        this.productIndex = productIndex;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public int getProductIndex() {
        return productIndex;
    }

    /**
     * Returns the same value as getProductIndex.
     */
    public int getFragmentItemIndex() {
        return productIndex;
    }
}

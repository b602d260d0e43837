package unnamed;

/**
 * Attribute id arrays, plus the index of each attribute inside its array. Each index must match
 * the entry's position in that array.
 */
public final class ThemeAttrs {
    
    /**
     * Attributes that can be used with a DatePicker.
     */
    public static final int[] DatePicker = {
        0x7f010001, 0x7f010002
    };
    
    /**
     * <p>This symbol is the offset where the endYear
     * attribute's value can be found in the {@link #DatePicker} array.
     */
    public static final int DatePicker_endYear = 1;
    
    /**
     * <p>This symbol is the offset where the startYear
     * attribute's value can be found in the {@link #DatePicker} array.
     */
    public static final int DatePicker_startYear = 0;
    
    /**
     * Attributes that can be used with a Theme.
     */
    public static final int[] Theme = {
        0x7f010000
    };
    
    /**
     * <p>This symbol is the offset where the checkboxStyle
     * attribute's value can be found in the {@link #Theme} array.
     */
    public static final int Theme_checkboxStyle = 0;
    
}

package app.base;

import java.nio.charset.Charset;

public interface CharsetInit {
    /**
     * Loads the UTF-8 charset once, when this interface is initialized.
     */
    boolean initialized = init();
    
    /**
     * Fails on first load of the interface if UTF-8 is not available.
     */
    static boolean init() {
        Charset.forName("UTF-8");
        return true;
    }
}

package unnamed;

/**
 * The last action taken on a saved creation, such as "delete".
 */
public class ActionFlags {
    /**
     * This is static, so it is shared across screens and stays null until set.
     */
    public static String lastAction;
}

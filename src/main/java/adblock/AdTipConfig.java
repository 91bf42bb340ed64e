package adblock;

/**
 * The tip settings carried by an AdBlockWebShowTipEvent; its posters fill it in.
 */
public class AdTipConfig {
}

package app.resources2;

/**
 * The app stores a build can be made for.
 */
public enum Store {
    GOOGLE,
    AMAZON
}

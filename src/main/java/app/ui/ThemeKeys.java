package app.ui;

// Content lambdas wrapped once, each under its fixed key.
public abstract class ThemeKeys {

    /**
     * Created once at class load; both fields are shared and never rebuilt.
     */
    public static final F.c_2 any = new F.c_2(ContentLambda2.collapsed, false, 2133261180);

    public static final F.c_2 state = new F.c_2(ContentLambda2.expanded, false, 1383529651);
}

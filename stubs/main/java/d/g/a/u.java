package d.g.a;

// Stand-in for the request filter type of an outside download library that is not served; RequestFilter extends it.
public abstract class u {

    public abstract boolean a(t request);
}

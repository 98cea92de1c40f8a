package d.g.a;

// Stand-in for the request type of an outside download library that is not served; RequestFilter names it.
public class t {

}

package app.download.service;

import d.g.a.t;
import d.g.a.u;

public class RequestFilter extends u{

    @Override
    public boolean a(t request){

        throw null;

    }



}

/*
 * Volley request filter whose apply never returns: throw null raises a NullPointerException on
 * every call.
 */
package app.download.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestFilter implements RequestQueue.RequestFilter {

    @Override
    public boolean apply(Request<?> request){

        throw null;

    }



}

// Stand-in for the Facebook Android SDK (Graph API): the response handed to a
// GraphRequest.GraphJSONObjectCallback beside the /me object (see GraphRequest).
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}

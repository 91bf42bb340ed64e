// Stand-in for OPPO (HeyTap) push SDK's PushCallback, under the shrunk name com.heytap.mcssdk.c.c_2 the app uses.
// a(code, registerId) is the registration answer; the others answer the SDK's other requests.
package com.heytap.mcssdk.c;

import com.heytap.mcssdk.d.f;

import java.util.List;

public interface c_2 {
    void a(int responseCode, String registerId);

    void a(int responseCode);

    void a(int responseCode, int status);

    void a(int responseCode, List<f> results);

    void b(int responseCode, int status);

    void b(int responseCode, String result);

    void b(int responseCode, List<f> results);

    void c(int responseCode, List<f> results);

    void g(int responseCode, List<f> results);

    void h(int responseCode, List<f> results);

    void i(int responseCode, List<f> results);
}

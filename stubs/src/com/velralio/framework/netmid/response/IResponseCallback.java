/** Stand-in for the host app's request listener (plain replacement, see README). */
package com.velralio.framework.netmid.response;

import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.netmid.ElongRequest;

public interface IResponseCallback {
    void onTaskTimeoutMessage(ElongRequest req);

    void onTaskReady(ElongRequest req);

    void onTaskPost(ElongRequest req, IResponse<?> resp);

    void onTaskError(ElongRequest req, NetFrameworkError err);

    void onTaskDoing(ElongRequest req);

    void onTaskCancel(ElongRequest req);
}

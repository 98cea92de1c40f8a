/*
 * Abstract base for the app's Android services; it adds nothing to Service.
 */
package app.download.service;

import android.app.Service;

public abstract class BaseService extends Service {

}

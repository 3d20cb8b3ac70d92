package o;

/**
 * The JavaScript events that a web page of the app may send to it; the app's pages send none that
 * this one handles.
 */
public class WebBrowserJsEvent {
}

// Stand-in for the support library's marker interface that the app's plain parameter holders implement.
package android.support.v4.content;

public interface b {
}

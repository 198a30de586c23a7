// Stand-in for the Cocos2d-x engine's application interface: the engine itself is not part of this build.
package org.cocos2dx.lib;

import android.view.KeyEvent;

public interface Cocos2dxBaseAppInterface {
	void beforeDestroy();

	boolean onKeyDown(int keyCode, KeyEvent event);
}

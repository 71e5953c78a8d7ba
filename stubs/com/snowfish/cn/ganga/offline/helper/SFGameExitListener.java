// Stand-in for the Snowfish offline SDK's exit callback (not served by any registry).
package com.snowfish.cn.ganga.offline.helper;

public interface SFGameExitListener {
	void onGameExit(boolean exit);
}

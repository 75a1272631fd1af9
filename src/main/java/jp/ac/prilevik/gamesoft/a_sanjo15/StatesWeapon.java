package jp.ac.prilevik.gamesoft.a_sanjo15;

// 武器：能力と刃の形 (1x10メッシュの2x11点)
public class StatesWeapon {
	public StatesItem itm = new StatesItem();
	public int maxLife;		// 最大耐久値
	public int mMat;		// 金属番号
	public int mHandle;		// 柄番号
	public float[] verts = new float[44];
	public int width, height;	// 刃の大きさ
}

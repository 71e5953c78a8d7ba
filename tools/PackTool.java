/*
 * Generates placeholder art offline. main turns every SPEC line, plus five generated arrow frames
 * for each side, into encoded image bytes with draw, packs them with writePack, then writes the
 * ten digit PNGs on their own. names and files are filled in lockstep, so entry i of one always
 * belongs to entry i of the other, and writePack relies on that pairing for the index. draw parses
 * a line into a shape chosen by its kind and an optional centred word, then encodes it as a JPEG
 * or, through indexed, as a palette PNG. Every image is drawn before writePack runs, so a bad line
 * stops the run before the pack file is touched.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Draws a placeholder for every image the game loads and writes them into the asset pack
 * src/main/assets/xuanyou.dat (the format AssetPackReader reads), plus the digit drawables
 * src/main/res/drawable/num_0..num_9.png for DigitBitmaps.
 *
 * Run from the project root: java tools/PackTool.java
 *
 * Pack layout, every int big-endian (AppInitializer.bytesToInt): magic 0x50444954 ("PDIT") at 0,
 * zero bytes up to 36, file count at 36, index offset at 40, the files stored one after another
 * from 44, then the index: per file a one-byte name length, the name, its length and its offset.
 *
 * Each SPEC line: name width height kind [#rrggbb] [word]. Sizes are design units (800 x 480
 * screen) as the code places and hit-tests each image. Kinds: B background, BAR top/bottom bar,
 * D dark panel (white word), P light panel (dark word), T see-through panel, N button, W button
 * pressed, X button disabled, F switched-off control, L word only, I round icon, S plain strip.
 */
public class PackTool {
	/**
	 * writeInt stores it big-endian, so the first four bytes of the pack are 0x50, 0x44, 0x49 and
	 * 0x54 in that order.
	 */
	static final int MAGIC = 0x50444954;

	/**
	 * Each line is split on single spaces, so a name cannot hold a space, and a doubled space
	 * would shift the fields. The word after the kind (and after an optional colour token) may
	 * hold spaces, because draw splits with a limit of five. A word that itself begins with #
	 * would be taken for a colour. Names are stored with a one-byte length, so each must stay
	 * within 255 UTF-8 bytes.
	 */
	static final String[] SPEC = {
		// Shared screens and bars
		"mainbg.png 800 480 B",
		"menu_top_bg.png 800 70 BAR",
		"duihuan_top_bg.png 800 88 BAR",
		"bottom_bar_bg.png 800 68 BAR",
		"duihuan_touming_bg.png 756 370 T",
		"back_up.png 75 40 N BACK",
		"back_down.png 75 40 W BACK",
		"next_up.png 75 40 N NEXT",
		"next_down.png 75 40 W NEXT",
		"paihang_line.png 740 3 S #A1887F",
		"paihang_title_selected.png 144 80 P #FFD54F",
		"duihuan_button_back_normal.png 100 60 N BACK",
		"duihuan_button_back_down.png 100 60 W BACK",
		// TopBar
		"guanjunfen.png 160 28 D #6A1B9A",
		"menu_moneybg.png 160 28 D #8D6E00",
		"menu_top_bg_title.png 230 40 L LANDLORD",
		"menu_role.png 60 60 I #5C6BC0 ME",
		"menu_ziyou_button.png 130 40 N FREE",
		"menu_liansai_button.png 130 40 N #1E88E5 LEAGUE",
		"menu_chouma_button.png 130 40 N #8E24AA CHIPS",
		"menu_add.png 30 30 N +",
		"menu_add_down.png 30 30 W +",
		"menu_top_button_help_normal.png 56 44 N HELP",
		"menu_top_button_help_down.png 56 44 W HELP",
		"music_on_up.png 56 44 N #2E9B57 MUSIC",
		"music_on_down.png 56 44 W #1B5E20 MUSIC",
		"music_off_up.png 56 44 F MUTE",
		"music_off_down.png 56 44 W #424242 MUTE",
		// BottomBar
		"bottom_bar_button_shop_normal.png 100 50 N SHOP",
		"bottom_bar_button_shop_down.png 100 50 W SHOP",
		"bottom_bar_button_huodong_normal.png 100 50 N EVENTS",
		"bottom_bar_button_huodong_down.png 100 50 W EVENTS",
		"bottom_bar_button_dengji_normal.png 100 50 N LEVELS",
		"bottom_bar_button_dengji_down.png 100 50 W LEVELS",
		"bottom_bar_button_paihang_normal.png 100 50 N RANKS",
		"bottom_bar_button_paihang_down.png 100 50 W RANKS",
		"bottom_bar_button_duihuan_normal.png 100 50 N REDEEM",
		"bottom_bar_button_duihuan_down.png 100 50 W REDEEM",
		"bottom_bar_button_begin_normal.png 160 70 N #D23C2A START",
		"bottom_bar_button_begin_down.png 160 70 W START",
		// MainMenuView
		"mainbg_mode1.png 176 249 D #8B2F2F FREE",
		"mainbg_mode2.png 176 249 D #2F4F8B LEAGUE+",
		"mainbg_mode2_nohuafei.png 176 249 D #3F5F7B LEAGUE",
		"mainbg_mode3.png 176 249 D #6B2F8B CHIPS",
		"mainbg_mode4.png 176 249 D #2F7B5B EVENTS",
		"selected_main.png 158 24 P #FFD23F SELECTED",
		"new_tips.png 50 24 D #E53935 NEW",
		"xianshi_button.png 90 60 N #D81B60 OFFER",
		"bisai_loading_1.png 240 90 D #333333 LOADING",
		"bisai_loading_2.png 15 20 S #4CAF50",
		"bisai_loading_3.jpg 1 20 S #4CAF50",
		"bisai_loading_4.png 15 20 S #4CAF50",
		// MenuView
		"menu_black_point.png 20 20 I #222222",
		"menu_white_point.png 20 20 I #FFFFFF",
		// ModeSelectView: rooms
		"chuji_on.png 155 215 D #2E7D32",
		"zhongji_on.png 155 215 D #1565C0",
		"zhongji_off.png 155 215 F",
		"gaoji_on.png 155 215 D #6A1B9A",
		"gaoji_off.png 155 215 F",
		"fengkuang_on.png 155 215 D #C62828",
		"fengkuang_off.png 155 215 F",
		"chujitxt.png 115 30 L BASIC",
		"zhongjitxt.png 115 30 L MIDDLE",
		"gaojitxt.png 115 30 L HIGH",
		"fengkuangtxt.png 115 30 L CRAZY",
		"menu_10_txt.png 155 30 L BASE 10",
		"menu_100_txt.png 155 30 L BASE 100",
		"menu_500_txt.png 155 30 L BASE 500",
		"menu_1000_txt.png 155 30 L BASE 1000",
		"lock.png 40 40 I #FFC107 LOCK",
		"jiesuo_btn_normal.png 115 40 N UNLOCK",
		"jiesuo_btn_pressed.png 115 40 W UNLOCK",
		// ModeSelectView: match tiles, swipe hint, mode menu
		"menu_bisai_bg.png 370 85 D #24476B",
		"menu_bisai_bg1.png 370 85 D #6B4724",
		"menu_bisai_bg2.png 370 85 D #6B2447",
		"menu_bisai_bg3.png 370 85 D #246B47",
		"bisai_modebg_hot.png 60 40 D #E53935 HOT",
		"menu_huadong_bg.png 800 480 T SWIPE LEFT / RIGHT",
		"menu_moshi_bg.png 190 270 D #3E2723",
		"menu_mode_selected.png 166 55 P #FFD54F",
		"menu_ziyoutxt.png 166 55 L FREE",
		"menu_liansaitxt.png 166 55 L LEAGUE",
		"menu_choumatxt.png 166 55 L CHIPS",
		// CompetitionView
		"bisai_guide_touming_bg.png 580 290 T",
		"bisai_guide_huafei.png 576 300 L CREDIT PRIZE RULES",
		"bisai_guide_phone.png 576 300 L PHONE PRIZE RULES",
		"bisai_guide_phonehuafei.png 576 300 L PHONE + CREDIT RULES",
		"bisai_guan_icon.png 40 40 I #FFC107 CUP",
		"bisai_ying_icon.png 40 40 I #43A047 WIN",
		"bisai_tong_icon.png 40 40 I #8D6E63 ALL",
		"bisai_mode1_txt.png 140 50 L MATCH 1",
		"bisai_mode2_txt.png 140 50 L MATCH 2",
		"bisai_mode3_txt.png 140 50 L MATCH 3",
		"bisai_mode4_txt.png 140 50 L MATCH 4",
		"bisai_mode5_txt.png 140 50 L MATCH 5",
		"bisai_mode6_txt.png 140 50 L MATCH 6",
		"bisai_mode7_txt.png 140 50 L MATCH 7",
		"bisai_mode8_txt.png 140 50 L MATCH 8",
		"bisai_mode9_txt.png 140 50 L MATCH 9",
		"bisai_button_help_normal.png 140 60 N RULES",
		"bisai_button_help_down.png 140 60 W RULES",
		"bisai_button_play_normal.png 140 60 N #D23C2A PLAY",
		"bisai_button_play_down.png 140 60 W PLAY",
		// ContestView
		"bisai_continue_level_bg.png 678 400 D #263238",
		"bisai_paiming_txt.png 160 40 L STANDINGS",
		"bisai_gouxuan.png 30 30 I #43A047 V",
		"bisai_benlun_normal.png 145 60 N ROUND",
		"bisai_benlun_enable.png 145 60 X ROUND",
		"bisai_continue_normal.png 145 60 N NEXT",
		"bisai_continue_enable.png 145 60 X NEXT",
		"bisai_jieguo_normal.png 145 60 N RESULT",
		"bisai_jieguo_enable.png 145 60 X RESULT",
		"bisai_choujiang_button.png 145 60 N LOTTERY",
		"bisai_choujiang_button_enable.png 145 60 X LOTTERY",
		"bisai_jifen1.png 72 77 D #FF8F00 x2",
		"bisai_jifen2.png 72 77 D #F4511E x3",
		// ResultView
		"bisai_over_dialog1.png 614 330 P #FFF1B8",
		"bisai_over_dialog2.png 614 330 P #DDE3EA",
		"bisai_button_jietu.png 110 50 N SHOT",
		"bisai_button_jietu_down.png 110 50 W SHOT",
		"bisai_fanhui_button_up.png 110 50 N BACK",
		"bisai_fanhui_button_down.png 110 50 W BACK",
		// PauseDialog, MatchResultDialog, SimpleResultPanel, RoundResultPanel
		"bisai_pause_dialog.png 296 180 P #F3E5C0 PAUSED",
		"bisai_back_button_up.png 110 45 N BACK",
		"bisai_back_button_down.png 110 45 W BACK",
		"bisai_continue_button_up.png 110 45 N GO ON",
		"bisai_continue_button_down.png 110 45 W GO ON",
		"bisai_win_dialog.png 456 290 P #FFF1B8",
		"bisai_lose_dialog.png 456 290 P #DDE3EA",
		"end.png 600 200 P #F5E6C8",
		"dzws.png 216 50 L LORD WINS",
		"pmws.png 216 50 L FARMERS WIN",
		"dzsl.png 216 50 L LORD LOSES",
		"pmsl.png 216 50 L FARMERS LOSE",
		"dzy.png 100 200 D #B71C1C LORD",
		"nmy.png 100 200 D #1B5E20 FARMER",
		"dzs.png 100 200 D #5D4037 LORD",
		"nms.png 100 200 D #37474F FARMER",
		"moneybg.png 230 40 D #4E342E",
		"fuhao.png 27 36 L -",
		// DailySignDialog, DialogManager, PurchaseDialogPanel
		"daily_dialog_bg.png 540 290 P #FBE9C6 DAILY BONUS",
		"daily_dialog_getsign.png 60 60 I #43A047 DAY",
		"daily_dialog_get_button_normal.png 200 60 N GET",
		"daily_dialog_get_button_down.png 200 60 W GET",
		"dialog_button_close_normal.png 48 48 N #C62828 X",
		"dialog_button_close_down.png 48 48 W X",
		"dialog_bg.png 412 270 D #3E2723",
		"dialog_button_apply_normal.png 100 45 N APPLY",
		"dialog_button_apply_down.png 100 45 W APPLY",
		"dialog_button_goumai_normal.png 120 50 N BUY",
		"dialog_button_goumai_down.png 120 50 W BUY",
		"dialog_button_mianfei_normal.png 120 50 N #2E9B57 FREE",
		"dialog_button_mianfei_down.png 120 50 W FREE",
		"dialog_button_continue_normal.png 120 50 N GO ON",
		"dialog_button_continue_down.png 120 50 W GO ON",
		"dialog_button_quit_normal.png 120 50 N QUIT",
		"dialog_button_quit_down.png 120 50 W QUIT",
		// ExchangeView
		"duihuan_huafeika.png 200 70 D #1565C0 PHONE CARD",
		"duihuan_yiduihuan.png 100 60 X DONE",
		"duihuan_jjuanquan_title.png 144 80 L COUPONS",
		"duihuan_jihuoma_title.png 144 80 L CODE",
		"duihuan_jilu_title.png 144 80 L HISTORY",
		"duihuan_button_duihuan_normal.png 100 60 N REDEEM",
		"duihuan_button_duihuan_down.png 100 60 W REDEEM",
		// InfoView
		"infoview_touxiang_kuang.png 132 132 D #8D6E63",
		"infoview_touxiang_bg.jpg 124 124 D #90A4AE PHOTO",
		"infoview_rightbg.png 460 220 D #37474F",
		"infoview_nickname_tite.png 100 30 L NAME",
		"infoview_youxibi_tite.png 100 30 L COINS",
		"infoview_level_tite.png 100 30 L LEVEL",
		"infoview_paihang_tite.png 100 30 L RANK",
		"infoview_phone_tite.png 100 30 L PHONE",
		"infoview_button_chongzhi.png 110 50 N TOP UP",
		"infoview_button_chongzhi_down.png 110 50 W TOP UP",
		"infoview_button_save.png 120 50 N SAVE",
		"infoview_button_save_down.png 120 50 W SAVE",
		// RankView, RankItemView, RankItemView2
		"paihang_weirubang_bg.png 756 95 D #4E342E",
		"paihang_rubang_bg.png 760 280 D #263238",
		"paihang_youxibi_title.png 144 80 L COINS",
		"paihang_guanjunfen_title.png 144 80 L CHAMP",
		"paihang_mm_title.png 144 80 L MM",
		"paihang_button_chongzhi_normal.png 110 50 N TOP UP",
		"paihang_button_chongzhi_down.png 110 50 W TOP UP",
		"paihang_guanjun.png 60 60 I #FFD700 1ST",
		"paihang_yajun.png 60 60 I #C0C0C0 2ND",
		"paihang_jijun.png 60 60 I #CD7F32 3RD",
		"level_bar.png 750 48 S #3E4A59",
		// PromoView
		"shouchong.png 180 190 D #C62828 1ST CHARGE",
		"huodong_bg2.png 180 190 D #6A1B9A EVENT",
		"huodong_meiri.png 180 190 D #1565C0 DAILY",
		"huodong_meizhou.png 180 190 D #2E7D32 WEEKLY",
		"huodong_button_canjia_normal.png 110 50 N JOIN",
		"huodong_button_canjia_down.png 110 50 W JOIN",
		// Shop (smspay) and the shop images MainActivity hands over
		"mmpay_mainbg.jpg 800 480 B #1A237E",
		"mmpay_top_bg.png 800 88 BAR",
		"mmpay_touming_bg.png 772 370 T",
		"mmpay_button_back_normal.png 100 60 N BACK",
		"mmpay_button_back_down.png 100 60 W BACK",
		"mmpay_buy_normal.png 110 55 N BUY",
		"mmpay_buy_down.png 110 55 W BUY",
		"mmpay_coin1.png 100 100 I #FFC107 COIN",
		"mmpay_coin2.png 100 100 I #FFB300 COINS",
		"mmpay_coin3.png 100 100 I #FFA000 COINS+",
		"mmpay_coin4.png 100 100 I #FF8F00 COINS++",
		"mmpay_gunjun1.png 100 100 I #AB47BC CP",
		"mmpay_gunjun2.png 100 100 I #9C27B0 CP+",
		"mmpay_gunjun3.png 100 100 I #8E24AA CP++",
		"mmpay_jifen1.png 100 100 I #FF7043 x2",
		"mmpay_jifen2.png 100 100 I #F4511E x3",
		"mmpay_jifen3.png 100 100 I #E64A19 x5",
		"mmpay_vip1.png 100 100 I #26A69A VIP1",
		"mmpay_vip2.png 100 100 I #009688 VIP2",
		"mmpay_vip3.png 100 100 I #00897B VIP3",
		"mmpay_dalibao.png 100 100 I #E53935 GIFT",
		"mmpay_out_back_up.png 100 60 N BACK",
		"mmpay_out_back_down.png 100 60 W BACK",
		"mmpay_out_buy_normal.png 110 55 N BUY",
		"mmpay_out_buy_down.png 110 55 W BUY",
		"mmpay_out_coin1.png 100 100 I #FFC107 COIN",
		"mmpay_out_coin2.png 100 100 I #FFB300 COINS",
		"mmpay_out_coin3.png 100 100 I #FFA000 COINS+",
		"mmpay_out_coin4.png 100 100 I #FF8F00 COINS++",
		"mmpay_out_jifen1.png 100 100 I #FF7043 x2",
		"mmpay_out_jifen2.png 100 100 I #F4511E x3",
		"mmpay_out_gunjun1.png 100 100 I #AB47BC CP",
		"mmpay_out_gunjun2.png 100 100 I #9C27B0 CP+",
		"mmpay_out_gunjun3.png 100 100 I #8E24AA CP++",
		"mmpay_out_mode1.png 100 100 I #1565C0 MIDDLE",
		"mmpay_out_mode2.png 100 100 I #6A1B9A HIGH",
		"mmpay_out_mode3.png 100 100 I #C62828 CRAZY",
		"mmpay_out_dalibao.png 100 100 I #E53935 GIFT",
	};

	public static void main(String[] args) throws Exception {
		// Must be set before the first AWT use, because the headless choice is fixed at that
		// point; it lets fonts and images work on a machine with no display.
		System.setProperty("java.awt.headless", "true");
		List<String> names = new ArrayList<>();
		List<byte[]> files = new ArrayList<>();
		for (String line : SPEC) {
			// Only the first field is kept as the name; draw parses the whole line again.
			names.add(line.split(" ")[0]);
			files.add(draw(line));
		}
		// FrameAnimation("left"/"right", "png", 5) in ModeSelectView: arrow frames 1..5.
		for (int i = 1; i <= 5; i++) {
			// The green channel rises by 20 for each frame: frame 1 gives #FFA000 and frame 5
			// gives #FFF000. The limit of 5 keeps the value within one byte, since frame 6 would
			// need 260.
			String shade = String.format("#%02X%02X00", 255, 140 + i * 20);
			names.add("left_" + i + ".png");
			// Built as ordinary SPEC lines (a 40 x 40 round icon with the word < or >), so the
			// frames get the same drawing and encoding as the table.
			files.add(draw("left_" + i + ".png 40 40 I " + shade + " <"));
			names.add("right_" + i + ".png");
			files.add(draw("right_" + i + ".png 40 40 I " + shade + " >"));
		}
		// The digits are written after the pack and outside it, so they never appear in its index.
		writePack(new File("src/main/assets/xuanyou.dat"), names, files);

		// DigitBitmaps draws digit i of a number at x + 27 * i.
		for (int d = 0; d <= 9; d++) {
			// Unlike writePack, this makes no folders, so src/main/res/drawable must already exist
			// or FileOutputStream throws.
			try (FileOutputStream out = new FileOutputStream("src/main/res/drawable/num_" + d + ".png")) {
				// A width of 27 matches the stride, so neighbouring digits touch without
				// overlapping. Kind L leaves the background transparent and outlines the word.
				out.write(draw("num_" + d + ".png 27 36 L " + d));
			}
		}
		System.out.println(names.size() + " images in src/main/assets/xuanyou.dat, 10 digits in src/main/res/drawable");
	}

	/**
	 * Lays out the header, then the payloads back to back, then the index. Summing the lengths
	 * first gives the index offset before any payload is written. The index loop restarts from 44,
	 * so each entry's offset is where its payload actually began. Example: two files of 100 and 50
	 * bytes give an index offset of 194, with entries at 44 and 144.
	 */
	static void writePack(File f, List<String> names, List<byte[]> files) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeInt(MAGIC);
		// 32 zero bytes fill positions 4 to 35, so the count lands at 36.
		out.write(new byte[32]);
		out.writeInt(names.size());
		// 44 = 4 for the magic + 32 zero bytes + 4 for the count + 4 for the index offset, the
		// first byte after the header.
		int offset = 44;
		for (byte[] b : files)
			offset += b.length;
		// Offsets are ints, so the payloads together must stay below 2^31 - 44 bytes, or the
		// offset wraps to a negative value.
		out.writeInt(offset);
		for (byte[] b : files)
			out.write(b);
		offset = 44;
		for (int i = 0; i < names.size(); i++) {
			byte[] n = names.get(i).getBytes(StandardCharsets.UTF_8);
			// writeByte keeps only the low 8 bits, so a name over 255 bytes would record the wrong
			// length and misalign every entry after it.
			out.writeByte(n.length);
			out.write(n);
			out.writeInt(files.get(i).length);
			out.writeInt(offset);
			// Advances by the same lengths, in the same order, as the payload loop, so each offset
			// matches the bytes already written.
			offset += files.get(i).length;
		}
		out.flush();
		// Creates src/main/assets when it is missing; the path always has a parent here.
		f.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(f)) {
			fo.write(buf.toByteArray());
		}
	}

	static byte[] draw(String line) throws Exception {
		// A limit of 5 keeps everything after the kind in p[4], spaces included:
		// "menu_huadong_bg.png 800 480 T SWIPE LEFT / RIGHT" gives p[4] = "SWIPE LEFT / RIGHT". A
		// line with fewer than four fields throws ArrayIndexOutOfBoundsException, and a size that
		// is not a number throws NumberFormatException.
		String[] p = line.split(" ", 5);
		String name = p[0];
		int w = Integer.parseInt(p[1]);
		int h = Integer.parseInt(p[2]);
		String kind = p[3];
		String rest = p.length > 4 ? p[4] : "";
		Color color = null;
		// Only a # straight after the kind is read as a colour: "#5C6BC0 ME" gives the colour
		// 0x5C6BC0 and the word "ME". With no colour, color stays null and each kind uses its own
		// default.
		if (rest.startsWith("#")) {
			String[] r = rest.split(" ", 2);
			color = Color.decode(r[0]);
			rest = r.length > 1 ? r[1] : "";
		}
		// JPEG has no alpha channel, so .jpg names get an opaque RGB image. .png names get an ARGB
		// image, whose untouched pixels stay fully transparent.
		boolean jpg = name.endsWith(".jpg");
		BufferedImage img = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// No smoothing: few colours, so the PNGs stay small.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		// Corner radius for the rounded kinds is a third of the shorter side, capped at 16. For
		// example, 30 x 30 gives 10, 800 x 70 gives 16, and a side under 3 pixels gives 0, which
		// fill draws as a plain rectangle.
		int arc = Math.min(16, Math.min(w, h) / 3);
		// The word is white by default; kinds with light or muted fills switch it to a colour that
		// stands out against them.
		Color text = Color.WHITE;
		switch (kind) {
			case "B": fill(g, color, "#1F4E3D", w, h, 0); break;
			case "BAR": fill(g, color, "#4A2C17", w, h, 0); break;
			case "S": fill(g, color, "#888888", w, h, 0); break;
			case "D": fill(g, color, "#2B3A67", w, h, arc); break;
			case "P": fill(g, color, "#F3E5C0", w, h, arc); text = new Color(0x3A1A08); break;
			// T ignores any # colour and always lays down half-transparent black (alpha 128),
			// which only survives in a PNG.
			case "T": fill(g, new Color(0, 0, 0, 128), null, w, h, arc); break;
			case "N": fill(g, color, "#E8821E", w, h, arc); break;
			case "W": fill(g, color, "#8A3A0A", w, h, arc); text = new Color(0xFFE082); break;
			case "X": fill(g, color, "#9A9A9A", w, h, arc); text = new Color(0x4A4A4A); break;
			case "F": fill(g, color, "#6E6E6E", w, h, arc); text = new Color(0xDDDDDD); break;
			case "I":
				g.setColor(color != null ? color : Color.decode("#FFC107"));
				g.fillOval(0, 0, w, h);
				// Chooses dark text on light discs. #FFC107 has brightness 190, which is over 150,
				// so it gets dark brown; #5C6BC0 has 112 and keeps white.
				text = brightness(g.getColor()) > 150 ? new Color(0x3A1A08) : Color.WHITE;
				break;
			// L draws no shape, so the word is the only content, and L is the only kind whose word
			// gets an outline.
			case "L": text = new Color(0xFFE082); break;
			// An unknown kind ends the run before writePack, so no partial pack is written.
			default: throw new IllegalArgumentException("kind " + kind + " in " + line);
		}
		// A line with no word, or with only a colour, gives just the shape.
		if (!rest.isEmpty())
			word(g, rest, w, h, text, kind.equals("L"));
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (jpg) {
			// Written with ImageIO's default JPEG settings; indexed is skipped because JPEG stores
			// no palette.
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// The PNG stays lossless whatever this value is; it only steers how hard the writer
		// compresses, never the pixels.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(0.0F);
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			// indexed returns the ARGB image unchanged when it has more than 256 colours, so the
			// writer gets either a palette picture or a true-colour one.
			writer.write(null, new IIOImage(indexed(img), null, null), param);
		}
		return out.toByteArray();
	}

	/** The same picture with a palette of its own colours (a plain shape has only a few). */
	static BufferedImage indexed(BufferedImage img) {
		// Colours are numbered in order of first appearance while scanning rows from the top. The
		// linear indexOf stays cheap only because these pictures use few colours.
		List<Integer> colors = new ArrayList<>();
		int w = img.getWidth(), h = img.getHeight();
		int[] px = img.getRGB(0, 0, w, h, null, 0, w);
		byte[] idx = new byte[px.length];
		for (int i = 0; i < px.length; i++) {
			// Matches the exact ARGB int, alpha included, so the same RGB with two different
			// alphas takes two entries.
			int k = colors.indexOf(px[i]);
			if (k < 0) {
				// A 257th distinct colour makes it give up and return the original; the palette
				// never exceeds 256 entries, so every index fits in a byte.
				if (colors.size() == 256)
					return img;
				colors.add(px[i]);
				k = colors.size() - 1;
			}
			idx[i] = (byte) k;
		}
		int n = colors.size();
		byte[] r = new byte[n], gr = new byte[n], b = new byte[n], a = new byte[n];
		for (int i = 0; i < n; i++) {
			int c = colors.get(i);
			// >>> keeps alpha unsigned, and each byte cast keeps only the low 8 bits of its
			// shifted value, isolating one channel.
			a[i] = (byte) (c >>> 24);
			r[i] = (byte) (c >> 16);
			gr[i] = (byte) (c >> 8);
			b[i] = (byte) c;
		}
		// Uses the fewest bits that hold n entries: 2 colours take 1 bit, 3 or 4 take 2, 5 to 16
		// take 4, and up to 256 take 8. A rounded panel with transparent corners and one word
		// colour has 3 colours and is stored at 2 bits per pixel.
		int bits = n <= 2 ? 1 : n <= 4 ? 2 : n <= 16 ? 4 : 8;
		IndexColorModel cm = new IndexColorModel(bits, n, r, gr, b, a);
		// TYPE_BYTE_BINARY packs 1, 2 or 4 bits per pixel; only 8 bits needs TYPE_BYTE_INDEXED.
		BufferedImage out = new BufferedImage(w, h, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, cm);
		WritableRaster raster = out.getRaster();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				raster.setSample(x, y, 0, idx[y * w + x] & 0xff);
		return out;
	}

	static void fill(Graphics2D g, Color c, String def, int w, int h, int arc) {
		// A null colour falls back to the kind's default hex value.
		g.setColor(c != null ? c : Color.decode(def));
		if (arc == 0)
			g.fillRect(0, 0, w, h);
		else
			g.fillRoundRect(0, 0, w, h, arc, arc);
	}

	static int brightness(Color c) {
		// A weighted sum in thousandths of red, green and blue (the BT.601 luma weights), giving a
		// value from 0 to 255.
		return (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000;
	}

	/** The word centred, as large as fits (at most half the height), outlined when it has no shape under it. */
	static void word(Graphics2D g, String s, int w, int h, Color c, boolean outline) {
		// The starting size is half the height, capped at 40 and floored at 8: a 60-high button
		// starts at 30, and a 28-high plate starts at 14.
		int size = Math.max(8, Math.min(h / 2, 40));
		Font font;
		FontMetrics fm;
		// Shrinks the font one point at a time while the word is wider than 90% of the width. The
		// decrement runs before the comparison with 6, so the last font measured is 7 points. At
		// size 7, --size makes 6, the loop stops, and font stays the 7-point one even if the word
		// still overflows.
		do {
			font = new Font(Font.SANS_SERIF, Font.BOLD, size);
			fm = g.getFontMetrics(font);
		} while (fm.stringWidth(s) > w * 0.9 && --size > 6);
		g.setFont(font);
		// Centres the word horizontally; a word that still overflows gets a negative x and is cut
		// equally on both sides.
		int x = (w - fm.stringWidth(s)) / 2;
		// Centres the line box vertically, then adds the ascent to move from the top of the box to
		// the baseline that drawString needs.
		int y = (h - fm.getHeight()) / 2 + fm.getAscent();
		if (outline) {
			g.setColor(new Color(0x3A1A08));
			g.setStroke(new BasicStroke(1));
			// Draws the word in dark brown at all nine one-pixel offsets, the centre included,
			// then draws the word colour on top, leaving a one-pixel dark rim around each letter.
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					g.drawString(s, x + dx, y + dy);
		}
		g.setColor(c);
		g.drawString(s, x, y);
	}
}

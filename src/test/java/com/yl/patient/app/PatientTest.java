/*
 * Covers the patients feature: the patients tab grid and list, reloads, deletion, the detail and
 * edit screens, creating a patient with a report, and the upload screen's gallery, camera and
 * no-picture paths. Changes are checked both on screen and on the server, by downloading the
 * patient list straight from its API with the logged-in user's uid and ukey. Gallery picks go
 * through a registered ContentProvider that answers with a real downloaded file, and the camera
 * path runs CameraAty with a small bitmap, so both upload real bytes, which are compared with the
 * stored file downloaded again. Results between screens are handed over with receiveResult.
 */
package com.yl.patient.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.ShowImageActivity;
import com.yl.patient.app.activity.bean.CheckItemsBean;
import com.yl.patient.app.activity.bean.PatientBean;
import com.yl.patient.app.activity.bean.UserBean;
import com.yl.patient.app.activity.findexperts.BookingActivity;
import com.yl.patient.app.activity.patient.CreatePatientActivity;
import com.yl.patient.app.activity.patient.Patient1Activity;
import com.yl.patient.app.activity.patient.PatientActivity;
import com.yl.patient.app.activity.patient.PatientInfoActivity;
import com.yl.patient.app.activity.patient.UploadImgActivity;
import com.yl.patient.app.camera.CameraAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;

public class PatientTest extends AppTestBase {

	/** The gallery: answers any query with one row holding the picked file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so a test can set the file before Robolectric creates the provider; every query
		 * returns it whatever the URI.
		 */
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// MatrixCursor ignores the requested columns, so any query gets exactly this one DATA
			// column.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** Downloads the URL into a temporary file. */
	private static File fetch(String url) throws Exception {
		File file = File.createTempFile("fetched", ".png");
		// deleteOnExit removes the file when the test JVM ends, not at the end of the test.
		file.deleteOnExit();
		// REPLACE_EXISTING is required because createTempFile has already created the empty file,
		// and Files.copy would otherwise fail.
		Files.copy(new URL(url).openStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	private static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	private static JSONArray serverPatients(Activity activity) throws Exception {
		UserBean user = UserInfoConfig.getUserBean(activity);
		// Asks the API directly, without going through the app's screens, using the credentials
		// the login stored.
		File answer = fetch(server.address() + "api/patient_list?uid=" + user.getUid() + "&ukey=" + user.getUkey());
		// The answer is decoded as UTF-8, since the patient names are non-ASCII, and its "data"
		// array is returned.
		return JSON.parseObject(new String(bytes(answer), "UTF-8")).getJSONArray("data");
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.gridView);
	}

	private static View cell(Activity activity, int position) {
		// Builds the cell from the adapter instead of the laid-out grid, so any position can be
		// read.
		return grid(activity).getAdapter().getView(position, null, grid(activity));
	}

	private static void tap(Activity activity, int position) {
		// Position and id are both given the position.
		grid(activity).performItemClick(cell(activity, position), position, position);
	}

	/** The texts of the views with these ids, joined by spaces. */
	private static String shown(View view, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			texts.append(' ').append(((TextView) view.findViewById(id)).getText());
		}
		// substring(1) drops the leading space; at least one id must be given, or the empty
		// builder throws StringIndexOutOfBoundsException.
		return texts.substring(1);
	}

	private static String shown(Activity activity, int... ids) {
		// The decor view spans the whole window, so the ids can come from any part of the layout,
		// the title included.
		return shown(activity.getWindow().getDecorView(), ids);
	}

	/** What UploadImgActivity returned with RESULT_OK: path, description and potion. */
	private static String returned(UploadImgActivity upload) {
		assertEquals(RESULT_OK, shadowOf(upload).getResultCode());
		Intent data = shadowOf(upload).getResultIntent();
		// A missing potion extra reads as -1.
		return data.getStringExtra("path") + " " + data.getStringExtra("desc") + " " + data.getIntExtra("potion", -1);
	}

	/** Asserts that the activity started the given screen, and returns the intent. */
	private static Intent opened(Class<?> screen, Activity activity) {
		Intent intent = next(activity);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Patient1Activity patientsTab(final int patients) throws Exception {
		final Patient1Activity tab = start(Patient1Activity.class);
		// The grid has one cell after the patients that opens the create screen, so two patients
		// give a count of 3.
		waitUntil(() -> grid(tab).getAdapter().getCount() == patients + 1);
		return tab;
	}

	/** Hands the screen its picked picture, waits until it shows, uploads it: the stored file's URL. */
	private static String uploaded(final UploadImgActivity upload, Intent request, Intent picked) throws Exception {
		final View img = upload.findViewById(R.id.img_text);
		// The background from before the result is kept, so the wait can tell when the picked
		// picture has been drawn.
		final Drawable before = img.getBackground();
		// request must be the intent the screen started for its result.
		shadowOf(upload).receiveResult(request, RESULT_OK, picked);
		waitUntil(() -> img.getBackground() != before);
		click(upload, R.id.upload_btn);
		// The upload runs asynchronously, and the screen finishing marks its end.
		waitUntil(upload::isFinishing);
		String url = shadowOf(upload).getResultIntent().getStringExtra("path");
		// The server stores each upload under a name starting with "upload_report_" in its files
		// directory.
		assertTrue(url.startsWith(server.address() + "files/upload_report_"));
		return url;
	}

	@Test
	public void patientsTabShowsThePatientsAndOpensTheirScreens() throws Exception {
		login();
		Patient1Activity tab = patientsTab(2);
		// The first cell is checked across all its fields, the second by name and gender only.
		assertEquals("张小明 男 35 北京市朝阳区建国路88号 高血压", shown(cell(tab, 0), R.id.name_text,
				R.id.gender_text, R.id.age_text, R.id.address_text, R.id.disease_text));
		assertEquals("李梅 女", shown(cell(tab, 1), R.id.name_text, R.id.gender_text));
		// The extra cell after the patients and the add button both open CreatePatientActivity.
		cell(tab, 2).performClick();
		opened(CreatePatientActivity.class, tab);
		click(tab, R.id.add_btn);
		opened(CreatePatientActivity.class, tab);
		// Tapping the second cell passes that patient, id 2, as the "patient" extra.
		tap(tab, 1);
		Intent info = opened(PatientInfoActivity.class, tab);
		assertEquals(2, ((PatientBean) info.getSerializableExtra("patient")).getPatienId());
	}

	@Test
	public void patientListShowsThePatientsThatAnswerAfterItsFirstLayout() throws Exception {
		login();
		PatientActivity patients;
		synchronized (server) { // the server answers under this lock: after the first layout
			// setup() runs the lifecycle up to resumed, so the first layout happens while the
			// server cannot answer.
			patients = Robolectric.buildActivity(PatientActivity.class).setup().get();
		}
		ListView list = ((PullToRefreshListView) patients.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		StringBuilder rows = new StringBuilder();
		waitUntil(() -> {
			// The looper is idled in 20 ms steps so the layout passes posted after the data
			// arrives can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			rows.setLength(0);
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				// Only rows that are laid out, have height and start inside the list are counted,
				// so this checks what is visible rather than what the adapter holds; the name view
				// check skips header views.
				if (row.findViewById(R.id.name_text) != null && row.getHeight() > 0 && row.getTop() < list.getHeight()) {
					rows.append(shown(row, R.id.name_text)).append(' ');
				}
			}
			return rows.length() > 0;
		});
		// Both patients must be visible, in the server's order.
		assertEquals("张小明 李梅 ", rows.toString());
	}

	@Test
	public void reloadsKeepTheCellsUntilTheyAnswerAndDoNotAddUp() throws Exception {
		login();
		Patient1Activity tab = patientsTab(2);
		synchronized (server) { // both reloads wait for the server
			// Two reload broadcasts are sent while the server is held, so neither reload can get
			// its answer yet.
			tab.sendBroadcast(new Intent(Patient1Activity.MAIN_BROADCASTRECEIVER_ACTION));
			tab.sendBroadcast(new Intent(Patient1Activity.MAIN_BROADCASTRECEIVER_ACTION));
			// Idling delivers both broadcasts; the old cells must stay meanwhile, so tapping the
			// first still opens patient 1.
			shadowOf(Looper.getMainLooper()).idle();
			tap(tab, 0);
			assertEquals(1, ((PatientBean) opened(PatientInfoActivity.class, tab).getSerializableExtra("patient")).getPatienId());
		}
		// Once both reloads answer, the grid must hold two patients plus the add cell, not four
		// patients.
		settle();
		assertEquals(3, grid(tab).getAdapter().getCount());
	}

	@Test
	public void longPressAsksThenDeletesOnTheServerAndReloads() throws Exception {
		login();
		final Patient1Activity tab = patientsTab(2);
		GridView grid = grid(tab);
		// The listener returns true to consume the press; it only asks, so the server still has
		// both patients until the positive button.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell(tab, 0), 0, 0));
		assertEquals(2, serverPatients(tab).size());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After deleting, the tab reloads to one patient plus the add cell.
		waitUntil(() -> "删除成功".equals(toast()) && grid(tab).getAdapter().getCount() == 2);
		assertEquals("李梅", shown(cell(tab, 0), R.id.name_text));
		JSONArray left = serverPatients(tab);
		assertEquals(1, left.size());
		// The patient left on the server is id 2.
		assertEquals(2, left.getJSONObject(0).getIntValue("patienId"));
	}

	@Test
	public void detailShowsThePatientAndItsEditUpdatesItAndClosesTheDetail() throws Exception {
		login();
		Patient1Activity tab = patientsTab(2);
		tap(tab, 0);
		PatientInfoActivity info = start(PatientInfoActivity.class, next(tab));
		assertEquals("张小明 男 35 13900000001 北京市朝阳区建国路88号 13800000000 高血压 血压偏高两年，偶有头晕。",
				shown(info, R.id.name_text, R.id.gender_text, R.id.card_number_text,
						R.id.mobile_text, R.id.address_text, R.id.contact_mobile_text, R.id.disease_text,
						R.id.disease_des_text));
		// The reports grid lists each report by name; tapping one opens ShowImageActivity with
		// that report's URL in "url".
		assertEquals("心电图", shown(cell(info, 1), R.id.name_text));
		tap(info, 1);
		Intent image = opened(ShowImageActivity.class, info);
		assertEquals(server.address() + "files/report1_2.png", image.getStringExtra("url"));

		// The title's right text opens the edit form, started for a result.
		click(info, R.id.right_text);
		Intent edit = opened(CreatePatientActivity.class, info);
		final CreatePatientActivity create = start(CreatePatientActivity.class, edit);
		// In edit mode the form shows its edit title and the patient's name already filled in.
		assertEquals("修改就诊人 张小明", shown(create, R.id.title_text, R.id.name_edit));
		text(create, R.id.name_edit).setText("张大明");
		click(create, R.id.submit_btn);
		waitUntil(create::isFinishing);
		// The form's result code is passed back with no data, and receiving it must finish the
		// detail screen.
		shadowOf(info).receiveResult(edit, shadowOf(create).getResultCode(), null);
		assertTrue(info.isFinishing());
		JSONArray patients = serverPatients(info);
		assertEquals(2, patients.size());
		JSONObject edited = patients.getJSONObject(0);
		// On the server the edited patient keeps id 1 and its two reports; only the name has
		// changed.
		assertEquals("1 张大明 2", edited.get("patienId") + " " + edited.get("fullName") + " "
				+ edited.getJSONArray("patientReports").size());
	}

	@Test
	public void detailShowsZanwuForAnEmptyOrMissingDescriptionAndAReportWithoutUrlOpensNothing() throws Exception {
		PatientBean bare = new PatientBean();
		// A bare report has no URL, and as the only report it is the grid's cell at position 0.
		bare.setPatientReports(Collections.singletonList(new CheckItemsBean()));
		// An empty and a null description must both show the same placeholder text.
		for (String description : new String[] {"", null}) {
			bare.setDiseaseDes(description);
			PatientInfoActivity info = start(PatientInfoActivity.class, new Intent().putExtra("patient", bare));
			assertEquals("暂无", shown(info, R.id.disease_des_text));
			tap(info, 0);
			// Tapping a report without a URL must start nothing.
			assertNull(next(info));
		}
	}

	@Test
	public void newPatientIsSavedWithItsReportAndReloadsTheOpenTabAndBookingForm() throws Exception {
		login();
		final Patient1Activity tab = patientsTab(2);
		// A booking form is opened as well, so the reload after saving can be checked on both
		// screens while they are alive.
		BookingActivity booking = start(BookingActivity.class);
		final Spinner persons = (Spinner) booking.findViewById(R.id.booking_person_spinner);
		// The person spinner lists the two existing patients.
		waitUntil(() -> persons.getAdapter().getCount() == 2);
		final CreatePatientActivity create = start(CreatePatientActivity.class);
		text(create, R.id.name_edit).setText("王小红");
		create.findViewById(R.id.female_radio).performClick();
		tap(create, 0);
		// Position 0 of the reports grid opens the upload screen with potion 0, the slot its
		// answer will fill.
		Intent upload = opened(UploadImgActivity.class, create);
		assertEquals(0, upload.getIntExtra("potion", -1));
		String url = server.address() + "files/report1_1.png";
		// The upload's answer is handed back with a server file URL, so no upload runs in this
		// test.
		shadowOf(create).receiveResult(upload, RESULT_OK,
				new Intent().putExtra("path", url).putExtra("desc", "2026.1.5").putExtra("potion", 0));
		assertEquals(2, grid(create).getAdapter().getCount());
		click(create, R.id.submit_btn);
		// Saving must finish the form and reload both open screens: the tab goes to three patients
		// plus the add cell and the spinner to three persons.
		waitUntil(() -> create.isFinishing() && grid(tab).getAdapter().getCount() == 4
				&& persons.getAdapter().getCount() == 3);
		assertEquals(RESULT_OK, shadowOf(create).getResultCode());
		assertEquals("王小红", shown(cell(tab, 2), R.id.name_text));
		// The spinner selects the new patient, at index 2.
		assertEquals(2, persons.getSelectedItemPosition());
		JSONObject saved = serverPatients(create).getJSONObject(2);
		JSONObject report = saved.getJSONArray("patientReports").getJSONObject(0);
		// On the server the female radio is stored as gender 1, and the report keeps its URL as
		// report_url and its date text as des.
		assertEquals("王小红 1 " + url + " 2026.1.5", saved.get("fullName") + " " + saved.get("gender") + " "
				+ report.get("report_url") + " " + report.get("des"));
	}

	@Test
	public void galleryPictureIsUploadedAndReturnedWithThePickedDate() throws Exception {
		File png = fetch(server.address() + "files/report1_1.png");
		// The provider answers with this real file, so the upload sends real PNG bytes.
		Gallery.path = png.getAbsolutePath();
		// The provider is registered under the authority "gallery", which the picked content URI
		// below names.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		UploadImgActivity upload = start(UploadImgActivity.class, new Intent().putExtra("potion", 1));
		// Clicking the description field opens a date picker; its date is written back as
		// year.month.day, one-based and unpadded, so month index 0 appears as 1.
		click(upload, R.id.des_edit);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the button's effects run before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026.1.5", shown(upload, R.id.des_edit));
		click(upload, R.id.img_text);
		// Item 0 of the source dialog is the gallery, which starts ACTION_PICK.
		shadowOf(dialog()).clickOnItem(0);
		Intent pick = next(upload);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		String url = uploaded(upload, pick, new Intent().setData(Uri.parse("content://gallery/images/1")));
		// The stored file must hold exactly the bytes of the picked file.
		assertArrayEquals(bytes(png), bytes(fetch(url)));
		assertEquals(url + " 2026.1.5 1", returned(upload));
	}

	@Test
	public void cameraPictureIsSavedToAFileWhosePathIsUploaded() throws Exception {
		UploadImgActivity upload = start(UploadImgActivity.class);
		click(upload, R.id.img_text);
		// Item 1 is the camera: the upload screen starts CameraAty, which in turn starts the
		// system capture intent.
		shadowOf(dialog()).clickOnItem(1);
		Intent camera = next(upload);
		CameraAty aty = start(CameraAty.class, camera);
		Intent capture = next(aty);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// An 8x8 bitmap under "data" is the capture's answer; CameraAty must write it to a file
		// and return that file's path.
		shadowOf(aty).receiveResult(capture, RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertTrue(aty.isFinishing());
		assertEquals(RESULT_OK, shadowOf(aty).getResultCode());
		File photo = new File(shadowOf(aty).getResultIntent().getStringExtra("path"));
		// A non-empty file shows the bitmap was really written.
		assertTrue(photo.length() > 0);
		// CameraAty's result intent is given to the upload screen as the answer to its camera
		// request.
		String url = uploaded(upload, camera, shadowOf(aty).getResultIntent());
		assertArrayEquals(bytes(photo), bytes(fetch(url)));
	}

	@Test
	public void uploadWithoutPictureAsksForOneAndAnHttpPathReturnsWithoutUploading() throws Exception {
		UploadImgActivity empty = start(UploadImgActivity.class);
		click(empty, R.id.img_text);
		shadowOf(dialog()).clickOnItem(0);
		// No provider answers for this URI, so the screen is left without a file.
		shadowOf(empty).receiveResult(next(empty), RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
		click(empty, R.id.upload_btn);
		// Uploading then only shows the ask-for-a-file toast, and the screen stays open.
		assertEquals("请选择文件", toast());
		assertFalse(empty.isFinishing());
		// A path to a file that does not exist fails the upload: a failure toast, the latest
		// dialog no longer showing and the screen kept open.
		UploadImgActivity gone = start(UploadImgActivity.class, new Intent().putExtra("path", "/gone.png"));
		click(gone, R.id.upload_btn);
		waitUntil(() -> "上传失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || gone.isFinishing());
		String url = server.address() + "files/report1_1.png";
		// A path that is already an http URL is returned at once with its description and potion,
		// without uploading or waiting.
		UploadImgActivity given = start(UploadImgActivity.class,
				new Intent().putExtra("potion", 2).putExtra("path", url).putExtra("desc", "2025.1.10"));
		click(given, R.id.upload_btn);
		assertTrue(given.isFinishing());
		assertEquals(url + " 2025.1.10 2", returned(given));
	}
}

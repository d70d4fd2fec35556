package com.evdeto.question;

import com.evdeto.exam.ExamAreaTestCase;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.HardWare;

import org.junit.Before;

import java.io.File;

/** Shared by the question and consult tests: the phone as each test sees it. */
public abstract class QuestionAreaTestCase extends ExamAreaTestCase {

	/**
	 * The app's folders exist (FileManager fixes its roots when the class first loads, under the
	 * storage of the first test that ran in this JVM, gone by now) and the screen size is this
	 * test's (HardWare keeps the first one it read).
	 */
	@Before
	public void phone() {
		HardWare.setScreenWidth(0);
		HardWare.setScreenHeight(0);
		for (String dir : new String[] { FileManager.getRootImagesPath(), FileManager.getInRootImagesCachePath(), FileManager.getInImagesPath(),
				FileManager.getExTmpAudioDirPath(), FileManager.getInTmpAudioDirPath(), FileManager.getExTmpXmlDirPath(),
				FileManager.getInTmpXmlDirPath() })
			new File(dir).mkdirs();
	}
}

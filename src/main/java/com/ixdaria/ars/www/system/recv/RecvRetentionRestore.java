package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.afc.net.rps.ReplicationSystem;
import com.ixdaria.ani.fsutil.FileSystemStat;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.ars.AttributeFileWriter;
import com.ixdaria.ars.LogComparators;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.MessageResolver;
import com.ixdaria.ars.PathUtil;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Job for restoring retention history to cloned replication.
 */
public class RecvRetentionRestore extends Thread
{
	/**
	 * Prefix kept for log lines from this job.
	 */
	private final String logPrefix = "[Thread][Job][RecvRetentionRestore]";

	/** restoreDir dir */
	private String restoreDir;

	/** retention start time */
	private String startTime = "";

	private volatile boolean finished;

	/** restoration status */
	private volatile String status;

	/** source dir */
	private String sourceDir;

	/** processing dir */
	private String processingDir;

	private ArrayList dirBeans;

	/** Receiver object */
	ReplicationReceiver receiver;

	/** backup stamps to restore */
	private LogComparators backupStamps;

	/**
	 * terminated is set only by terminate() and outOfSpace only by the free space check. Both also
	 * interrupt the thread to end every loop, and run() reads the two flags to tell the outcomes
	 * apart. failed is set only when the walk ends on an error.
	 */
	private boolean terminated, outOfSpace, failed = false;

	private String jobName = "";

	/** restoring stage */
	private short stage;

	private long spaceRequired = 0;

	public RecvRetentionRestore(
		String jobName,
		String restoreDir,
		String startTime,
		String sourceDir,
		ArrayList dirBeans,
		ReplicationReceiver receiver)
	{
		finished = false;
		this.jobName = jobName;
		// Everything is restored under a folder for this run, e.g. restoreDir/Retention_T for
		// startTime T.
		this.restoreDir = restoreDir + File.separator+"Retention_" + startTime;
		this.startTime = startTime;
		status = "restoration";
		this.sourceDir = sourceDir;
		this.dirBeans = dirBeans;
		this.receiver = receiver;
		backupStamps = new LogComparators(LogComparators.TIMESTAMP);
		processingDir = sourceDir;
	}

	public boolean isFinish()
	{
		return this.finished;
	}

	public String getStatus()
	{
		return this.status;
	}

	public short getStage()
	{
		return this.stage;
	}

	public String getProcessingDir()
	{
		return processingDir;
	}

	public long getSpaceRequired()
	{
		return spaceRequired;
	}

	/**
	 * Order matters: restore, clear the receiver's current dir, then set the status, and set
	 * finished last, so a caller polling isFinish() sees the final status.
	 */
	public void run()
	{
		Logger logger = ServerContext.getInstance().getLogger();
		logger.log("[" + jobName + "]" + MessageResolver.getMessage("en", "jsp.system.recv.showRecvRetention.jsp.match.restoration"));
		restoreAll();

		receiver.setCurrentDir("");

		// Termination is checked before out of space, since both interrupt. Only a terminated run
		// deletes the partly restored system and users trees; an out of space run keeps what was
		// copied.
		if (terminated) {
			stage = 2;
			// Delete newly created files for terminated restoration only
			deleteDir(new File(restoreDir, "system").getPath());
			deleteDir(new File(restoreDir, "users").getPath());
			this.status = "terminatedRestoration";
			logger.log("[" + jobName + "]" + MessageResolver.getMessage("en", "jsp.system.recv.showRecvRetention.jsp.match.terminatedrestoration"));
			finished = true;
		} else {
			if (outOfSpace) {
				this.status = "outofspace";
				logger.log("[" + jobName + "]" + MessageResolver.getMessage("en", "jsp.system.recv.showRecvRetention.jsp.match.OutOfSpace"));
			} else if (failed) {
				this.status = "failedRestoration";
				logger.log("[" + jobName + "]" + MessageResolver.getMessage("en", "jsp.system.recv.showRecvRetention.jsp.match.failedrestoration"));
			} else {
				// Success
				this.status = "finishedRestoration";
				logger.log("[" + jobName + "]" + MessageResolver.getMessage("en", "jsp.system.recv.showRecvRetention.jsp.match.finishedrestoration"));
			}
			finished = true;
		}
	}

	/**
	 * Stage 1. An exception anywhere in the walk ends it; it is logged and sets failed, which run()
	 * reports.
	 */
	private void restoreAll() {
		try {
			status = "restoration";
			stage = 1; // restoreAll
			FolderIterator itr = FolderIterator.getInstance(sourceDir);
			try {
				while (itr.hasNext() && !this.isInterrupted()) {
					String name = (String) itr.next();

					// Stamp folders have fixed-width names of the form dddd-dd-dd-dd-dd-dd, so
					// string comparison follows time order. Only stamps at or after startTime are
					// collected.
					if (name.matches("\\d{4}(-\\d{2}){5}") && name.compareTo(startTime) >= 0)
						// We only care of this directory
						backupStamps.add(name);
				}
			} finally {
				itr.close();
			}

			// We need to create backupStamps.size() + 1 loop, i.e. backupStamps.size()
			// will create all backup files. But we need to also backup the system log folders
			// named in yyyy-MM-dd-HH-mm-ss format. Therefore, we need to loop "backupStamps.size()+1"
			for (int index = 0; index < backupStamps.size() + 1 && !this.isInterrupted(); index ++) {
				processingDir = sourceDir;

				// Walk through all user home directories. All the paths will be external paths.
				// This is the loop for /path/system
				FolderIterator itrSys = FolderIterator.getInstance(sourceDir);
				try {
					while (itrSys.hasNext() && !this.isInterrupted())
					{
						String dirName = (String) itrSys.next();
						// Exclude system log folders named in yyyy-MM-dd-HH-mm-ss format.
						if (index == 0 && dirName.matches("\\d{4}(-\\d{2}){5}"))
						{
							// Yes, this is the system log folder, skip
							continue;
						}

						String restoreSysDir = restoreDir + File.separator + "system";
						String firstTimeStamp = "";
						if (index != 0)
							firstTimeStamp = (String)backupStamps.get(index - 1);
						restoreEntry(firstTimeStamp,
							sourceDir,
							restoreSysDir,
							dirName,
							true,
							"");
					}
				} finally {
					itrSys.close();
				}

				// Walk through all user home directories. All the paths will be external paths.
				// This is the loop for /path/users
				for (Iterator iter = dirBeans.iterator(); iter.hasNext() && !this.isInterrupted(); ) {
					ShowRecvRetentionForm.DirBean b = (ShowRecvRetentionForm.DirBean)iter.next();
					String userHomeName = b.getName();
					// A ticked entry's path is relative to the receiver's files folder, the source dir.
					String homeDir = new File(sourceDir, b.getFullPath()).getPath();
					// The parent of the home is the base, and the home's own name goes in as
					// homeBackupName, so stamped copies are looked up at baseDir/stamp/homeName.
					String baseDir = (new File(homeDir)).getParent();
					String restoreUsrDir = restoreDir + File.separator + "users" + File.separator + userHomeName;
					String firstTimeStamp = "";
					if (index != 0)
						firstTimeStamp = (String)backupStamps.get(index - 1);
					restoreEntry(
						firstTimeStamp,
						baseDir,
						restoreUsrDir,
						"",
						false,
						(new File(homeDir)).getName());
				}
			}
		} catch (Exception e) {
			ServerContext.getInstance().getLogger().log(e);
			failed = true;
		}
	}

	private void deleteDir(String directory)
	{
		// Shown to pollers through getProcessingDir() while deleting.
		processingDir = directory;
		File f = new File(directory);
		if (f.exists())
			PathUtil.delete(f);
	}

	/**
	 * Recursively copies sourceDir[/firstTimeStamp][/homeBackupName]/dirName into
	 * targetDir/dirName. For a file, every stamp not later than firstTimeStamp is checked (all of
	 * them when it is empty), and the last match in iteration order wins. Returns without action
	 * when interrupted or when the source path does not exist.
	 */
	private void restoreEntry(
		String firstTimeStamp,
		String sourceDir,
		String targetDir,
		String dirName,
		boolean doFiles,
		String homeBackupName) throws Exception
	{
		if (this.isInterrupted())
			return;

		String fileName = "";

		// Trailing separators are trimmed so the joins below never give a doubled separator.
		String s = StringUtil.rTrim(sourceDir, File.separator);

		// source dir
		String sDirName;
		if (firstTimeStamp.length() == 0) {
			if (homeBackupName.length() > 0) {
				String homeDir = s + File.separator + homeBackupName;
				// dirName from recursion already starts with a separator, e.g. "" plus "a" becomes
				// "/a", so one is added only when missing.
				if (dirName.length() > 0 && !dirName.startsWith(File.separator))
					sDirName = homeDir + File.separator + dirName;
				else
					sDirName = homeDir + dirName;
			} else {
				sDirName = s + File.separator + dirName;
			}
		} else {
			if (homeBackupName.length() > 0) {
				String homeDir = s + File.separator + firstTimeStamp + File.separator + homeBackupName;
				if (dirName.length() > 0 && !dirName.startsWith(File.separator))
					sDirName = homeDir + File.separator + dirName;
				else
					sDirName = homeDir + dirName;
			} else {
				sDirName = s + File.separator + firstTimeStamp + File.separator + dirName;
			}
		}

		String currentDir = s;
		if (homeBackupName.length() > 0)
			currentDir += (File.separator + homeBackupName + File.separator);

		receiver.setCurrentDir(currentDir);

		File sourceDirFile = new File(sDirName);

		if (!sourceDirFile.exists())
			// Nothing to deserve our attention
			return;

		if (sourceDirFile.isDirectory()) {
			processingDir = sDirName;
			FolderIterator itr = FolderIterator.getInstance(sDirName);
			try {
				while (itr.hasNext() && !isInterrupted()) {
					String subDirName = (String) itr.next();
					String targetDirName = dirName + File.separator + subDirName;
					if (doFiles) {
						// Exclude homelinks from system logs
						boolean underHomeMapping = false;
						// On the system pass, any subfolder lying under a home mapping's RPS dir
						// is skipped, since homes are restored by the users pass. A separator is
						// appended to both sides so "/x/ab" does not match a mapping of "/x/a".
						for (Iterator it = receiver.getHomeMappings().iterator();
							 it.hasNext();)
						{
							ReplicationSystem.HomeMappingBean homeMapping = (ReplicationSystem.HomeMappingBean)it.next();
							String rpsDir = homeMapping.getRPSDir();
							if (!rpsDir.endsWith(File.separator))
								rpsDir += File.separator;
							if ((sDirName + File.separator + subDirName + File.separator).startsWith(rpsDir)) {
								underHomeMapping = true;
								break;
							}
						}
						if (underHomeMapping)
							continue;
					}
					restoreEntry(
						firstTimeStamp,
						s,
						targetDir,
						targetDirName,
						doFiles,
						homeBackupName);
				}
			} finally {
				itr.close();
			}
		} else {
			// Ignore all our markers
			if (dirName.endsWith(".add"))
				return;
			else if (dirName.endsWith(".mov"))
				return;
			else if (dirName.endsWith(".hdr"))
				return;
			else if (dirName.endsWith(".tmpRes"))
				return;

			// Process file
			String toBeRestoredFName = sDirName;
			// Starts as the current copy; stamps below may replace it.
			String toBeRestoredHeader = "";
			// Iterates for every backup stamp.
			for (Iterator iter = backupStamps.iterator(); iter.hasNext() && !isInterrupted();) {
				String backupStamp = (String)iter.next();

				// Skip the backup stamps later than firstTimeStamp
				if (firstTimeStamp.length() > 0 && backupStamp.compareTo(firstTimeStamp) > 0)
					continue;

				// homeBackupName.length() > 0 is to handle restoring home backup instead of
				// system backup
				String rootDirName = s + File.separator + backupStamp;

				String tmpFName = "";
				if (homeBackupName.length() > 0) {
					if (dirName.startsWith(File.separator))
						tmpFName = rootDirName + File.separator + homeBackupName + dirName;
					else
						tmpFName = rootDirName + File.separator + homeBackupName + File.separator + dirName;
				} else {
					if (dirName.startsWith(File.separator))
						tmpFName = rootDirName + dirName;
					else
						tmpFName = rootDirName + File.separator + dirName;
				}

				// =========================================
				// === Management on Restore Filename ======
				// ===========================================

				// Assume this is the latest file if the file exists
				if ((new File(tmpFName)).exists()) {
					// A later stamp in iteration order overrides an earlier one.
					toBeRestoredFName = tmpFName;
				}

				// Assume this is the latest move command if the move file exists. This is
				// to support the case that the data file full path name is changed.
				File moveFile = new File(tmpFName + ".add");
				// An .add marker means the file was new at that stamp, so there is nothing to
				// restore unless a later stamp supplies a copy again. The continue also skips this
				// stamp's header check.
				if (moveFile.exists()) {
					// When restoring the backup at backupStamp, the backup file has been
					// newly added. Therefore, we do not need to restore this backup
					toBeRestoredFName = "";
					continue;
				} else {
					// Check if it is moved?
					moveFile = new File(tmpFName + ".mov");
					// The .mov content is read as UTF-8 and replaces dirName. That changes the
					// target path and the names looked up for the remaining stamps. A read failure
					// is logged and dirName is kept.
					if (moveFile.exists()) {
						// File is moved from one to another path. However, the content is stored at
						// the address "newPath"
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(moveFile);
							byte[] bt = new byte[(int)moveFile.length()];
							fis.read(bt);
							dirName = new String(bt, "UTF8");
						} catch (Exception e) {
							ServerContext.getInstance().getLogger().log("Failed to read mov file " + moveFile.getAbsolutePath(), e);
							e.printStackTrace();
						} finally {
							if (fis != null)
								fis.close();
						}
					}
				}

				// =========================================
				// === Management on Header File ===========
				// ===========================================
				File headerFile = new File(tmpFName + ".hdr");
				if (headerFile.exists()) {
					toBeRestoredHeader = tmpFName + ".hdr";
				}
			}

			// If toBeRestoredFName == "", this can be due to "tmpFName.add" exists
			if (toBeRestoredFName.length() > 0) {
				String targetFile = targetDir + File.separator + dirName;

				// Restoration check
				// Whether the disk storage is enough for restoration
				FileSystemStat stat = null;
				// Stays -1 when free space cannot be read, and then the check below lets the copy
				// proceed.
				long restorableSpace = -1;

				File tmpFile = new File(targetDir);
				if (!tmpFile.exists())
					tmpFile.mkdirs();

				// Get the available space of the target backup folder location
				try {
					stat = FileSystemStat.getInstance();
				} catch (Throwable t) {
					ServerContext.getInstance().getLogger().log("Failed to get free space ", t);
					t.printStackTrace();
				}
				if (stat != null) {
					try {
						restorableSpace = stat.getFreeSpace(targetDir);
					} catch (Exception e) {
						ServerContext.getInstance().getLogger().log("Failed to get free space of directory " + targetDir, e);
					}
				}

				// The actual size of restoring file
				File restorableFile = new File(toBeRestoredFName);
				if (restorableFile.exists()) {
					long restorableFileSize = restorableFile.length();

					// First check of backup location, if it is enough, then resume restoring.
					try {
						// Only a positive reported free space can stop the restore. Setting the
						// flag and interrupting ends all loops, and run() reports "outofspace".
						if (restorableSpace > 0 && restorableSpace <= restorableFileSize) {
							// Not enough free space: stop the restoration
							outOfSpace = true;
							interrupt();
						} else {
							InputStream ins = null;
							// The source copy's time is kept for the restored file.
							long lastModifiedDate = restorableFile.lastModified();

							try {
								// First, create directory for storing restore file.
								File toBeRestoredFile = new File(targetFile);
								File parentFile = toBeRestoredFile.getParentFile();

								if (parentFile != null && !parentFile.exists()) {
									parentFile.mkdirs();
								}

								if (restorableFile.length() == 0) {
									// Create an empty file, emptying one that an earlier pass wrote
									new FileOutputStream(toBeRestoredFile, false).close();
								} else {
									// copy the file to destination
									byte[] buffer = new byte[65536];
									int read = 0;
									ins = new FileInputStream(restorableFile);
									ins = new BufferedInputStream(ins, 65536);
									OutputStream outs = null;
									try {
										outs = new BufferedOutputStream(new FileOutputStream(toBeRestoredFile, false), 65536);
										// Copying stops on interrupt, and the finally below
										// deletes the partial file.
										while ((read = ins.read(buffer)) != -1 && !isInterrupted()) {
											outs.write(buffer, 0, read);
										}
									} finally {
										if (outs != null) {
											outs.close();
											if (isInterrupted()) {
												// Delete half restored file
												toBeRestoredFile.delete();
											}
										}
									}
								}
							} finally {
								if (ins != null)
									ins.close();
							}

							// Write the backup header into the attribute file
							if (toBeRestoredHeader.length() > 0) {
								AttributeFileWriter fmr = new AttributeFileWriter(new File(targetFile),
											 new File(targetFile + ".att"),
											 1536, null);
								File hFile = new File(toBeRestoredHeader);
								long lastModified = hFile.lastModified();
								// An earlier positive header time replaces the data file's time.
								if (lastModified > 0 && lastModified < lastModifiedDate)
									lastModifiedDate = lastModified;
								byte[] headerdata = new byte[(int)hFile.length()];
								FileInputStream fis = null;
								try {
									fis = new FileInputStream(hFile);
									fis.read(headerdata);
									fmr.setHeader(headerdata);
									fmr.save();
								} finally {
									if (fis != null)
										fis.close();
								}
							}
							// preserve last modified date
							if (lastModifiedDate > 0)
								(new File(targetFile)).setLastModified(lastModifiedDate);
						}
					} catch (Exception e) {
						// A failure on one file is logged, and the walk goes on with the next
						// entry.
						ServerContext.getInstance().getLogger().log("Failed to get move file " + restorableFile.getAbsolutePath(), e);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The flag is set before interrupting so that run() reports termination once the loops stop.
	 */
	public void terminate()
	{
		terminated = true;
		this.interrupt();
	}
}

package com.dortevan.android.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Provides utilities for dealing with zipping and unzipping archives
 */
public abstract class ZipUtils
{
	/**
	 * @param is The inputstream of the zip file.
	 * @param outputZipDirectory The directory to write the archive to
	 * @param performCleanFirst If true, this command will call
	 * {@link FileUtils#deleteRecursive(File)} before unzipping.
	 */
	public static void unzip(InputStream is, String outputZipDirectory,
			boolean performCleanFirst) throws IOException
	{	
		// Throws InvalidThreadException on the UI thread before any file is touched.
		ThreadUtils.validateOffUIThreadOfControl();

		int byteCount;
		byte[] buffer = new byte[8192];

		ZipInputStream zis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;

		File outputDirectory = new File(outputZipDirectory);
		// Deletion happens before the stream is read, so a failed unzip still leaves the old
		// contents gone.
		if (performCleanFirst == true && outputDirectory.exists())
		{
			FileUtils.deleteRecursive(outputDirectory);
		}

		try
		{
            bis = new BufferedInputStream(is);
            zis = new ZipInputStream(bis);
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null)
			{
				String entryPath = ze.getName();
				
				String entryPathAbsolute = 
					FileUtils.appendSegment(outputZipDirectory, entryPath);
	
				// The separator appended to the canonical prefix below stops a sibling such as
				// "out2" from passing as inside "out". It also skips an entry that resolves to the
				// output directory itself.
				File entryFile = new File(entryPathAbsolute);

				// Skip entries that would be written outside the output directory
				if (!entryFile.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator))
				{
					zis.closeEntry();
					continue;
				}

				// A trailing separator marks a directory entry, so no file is written for it.
				if (entryPath.endsWith(File.separator))
				{
					entryFile.mkdirs();
				}
				else
				{
					File parentDirectory = entryFile.getParentFile();
					parentDirectory.mkdirs();
				}
	
				if (entryFile.isDirectory() == false)
				{
					fos = new FileOutputStream(entryFile);

                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((byteCount = zis.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, byteCount);
                    }

					// Each file is closed after its entry, so only one stays open. The finally
					// block covers a failure partway through an entry.
					IOUtils.safeClose(fos);
				}
				
				zis.closeEntry();
			}
			
		}
		finally
		{
            IOUtils.safeClose(fos);
            // The caller's stream is closed here as well.
            IOUtils.safeClose(is);
            IOUtils.safeClose(bis);
			IOUtils.safeClose(zis);
		}

	}

    /**
	 * Compresses the contents within fileToCompressPath with 
	 * zip compression and writes the result to outputZipFile.
	 * @param fileToCompressPath The folder or file to compress
	 * @param outputZipFile The final compress file to write to
	 * @throws IOException
	 */
	public static void zip (String fileToCompressPath, String outputZipFile) 
            throws IOException
	{
		ThreadUtils.validateOffUIThreadOfControl();
        
		File fileToCompress = new File(fileToCompressPath);
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		FileOutputStream fos = null;
		try 
		{
            fos = new FileOutputStream(outputZipFile);
			bos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bos);
			zipContents(zos, fileToCompress);
		} 
		finally 
		{
			IOUtils.safeClose(zos);
			IOUtils.safeClose(bos);
            IOUtils.safeClose(fos);
		}
	}
	
	private static void zipContents (ZipOutputStream zos, File fileToCompress) throws IOException
	{
		if (fileToCompress.isDirectory()) 
		{
			File[] files = fileToCompress.listFiles();
			for (File file : files) 
			{
				zipContents(zos, file);
			}
		} 
		else 
		{
			String entryPath = fileToCompress.getPath();
			// Only the file name is kept, so the folder structure is flattened. Two files with the
			// same name in different folders make putNextEntry throw a ZipException for the
			// duplicate entry.
			ZipEntry entry = new ZipEntry(FileUtils.getLastSegment(entryPath));
			zos.putNextEntry(entry);

			FileInputStream inputStream = null;
			try
			{
                inputStream = new FileInputStream(entryPath);
				IOUtils.copyStream(inputStream, zos);
			}
			finally
			{
				IOUtils.safeClose(inputStream);
			}
		}
	}
}

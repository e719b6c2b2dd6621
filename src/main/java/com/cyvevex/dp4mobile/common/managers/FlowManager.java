package com.cyvevex.dp4mobile.common.managers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.signers.PSSSigner;

import unnamed.CryptoUtil;
import unnamed.Flow;
import unnamed.FlowHelper;
import unnamed.Labels;
import unnamed.Messages;
import unnamed.StepException;
import unnamed.Texts;

/**
 * Abstract base class for flow management.
 */
public abstract class FlowManager {

	/**
	 * Singleton.
	 */
	protected static FlowManager instance;

	/**
	 * Default rule list.
	 */
	private List defaultRuleLists;

	/**
	 * Region rule lists.
	 */
	private List regionRuleLists;

	/**
	 * Primary flow.
	 */
	private Flow primaryFlow;

	/**
	 * Alternate flow.
	 */
	private Flow alternateFlow;

	/**
	 * Paired with encodedExponent in verifyAndDecrypt to recover the descriptor key.
	 */
	private static byte[] defaultRules = new byte[] {
			0, 0, 0, 0, 
			0, 0, 0, 0, 
			0, 0, 0, 0,  
			0, 0, 0, 0 };

	/**
	 * Paired with encodedByteArray in verifyAndDecrypt to recover the signature key.
	 */
	private static byte[] encodedDefaultKey = new byte[] {
			(byte) 0, (byte) 0, (byte) 0, (byte) 0, 
			(byte) 0, (byte) 0, (byte) 0, (byte) 0, 
			(byte) 0, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0, (byte) 0, (byte) 0, (byte) 0 };

	private static String encodedExponent = "0D877F8C0BCB87FB46BC91DC67845115CD84032A63DC8D74093873AD5C700BD0";

	private static String encodedByteArray = 
			"E3EF0A18B68672F1F44235FF72AA99BF7C4AABDB6FA350B48525F372A93DEA5CDA1EDC458DB827E24F4D7CFCCF37B354A8BCAABD2FDF297AEFFF1E50925EEDB45F9C9B3D4C88BE0AB47E53B8260A04FB287D5E70853E9C49DF07EFA945A6D8582BD96B1FE427B8506D50D586540306D0EA0D400A3F39CF4AE0B77B19030983D87874F952C9E511D116BE3F9D1625ACE855F914829B89F4D3B44C0E5D49C561F8F5876104D38EAF02EFDCF087E8E442D264090EF46121067FA7E950209E884D7625EF0676A410399EB9AEBC6A9FB603948C904510705D53BE89592767067923C81810D2B5D9451D7A85E49FD07C43558B4671236C44196EBEF80FB16370BF7E6A6AC8895164951BE44A970BBFA838673F317005C79E4E1F5D6117BD0C5F95498FA0B15866DDD7";
	/**
	 * Returns the singleton.
	 * 
	 * @return the singleton
	 */
	public static FlowManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("AbstractFlowManager not initialized");
		}
		return instance;
	}

	/**
	 * Opens an input stream for an alternate region rule file.
	 * 
	 * @param fileName name of the rule file
	 * @return an input stream to read the file
	 * @throws StepException step exception
	 */
	protected abstract InputStream openRegionStream(String fileName) throws StepException;

	/**
	 * List the default region rule lists.
	 * 
	 * @return the rule list
	 * @throws StepException step exception
	 */
	protected abstract List listDefaultRegions() throws StepException;

	/**
	 * List the alternate region rule lists.
	 * 
	 * @return the rule list
	 * @throws StepException step exception
	 */
	protected abstract List listRegions() throws StepException;

	/**
	 * Opens an input stream for a default region rule file.
	 * 
	 * @param regionRuleFile the region rule file
	 * @return an input stream to read the file
	 * @throws StepException step exception
	 */
	protected abstract InputStream openDefaultStream(String regionRuleFile) throws StepException;

	/**
	 * Returns the current locale.
	 * 
	 * @return locale
	 */
	public abstract String getLocale();

	/**
	 * Loads the flow descriptions.
	 * 
	 * @throws StepException step exception
	 */
	protected final void load() throws StepException {
		// Primary is loaded first; if it throws, alternateFlow keeps its previous value. Either
		// flow ends null when no description is listed for it.
		primaryFlow = loadFlow(false);
		alternateFlow = loadFlow(true);
	}

	/**
	 * Loads a flow: whether the default or the alternate, depending on the given parameter.
	 * 
	 * @param isAlternateFlow <code>true</code> if the flow to load is the alternate flow,
	 *        <code>false</code> if the flow to load is the default one
	 * @return the loaded flow, or null if no description is available
	 * @throws StepException step exception
	 */
	private Flow loadFlow(boolean isAlternateFlow) throws StepException {
		final Hashtable localizedDescription = buildLocaleTable(isAlternateFlow);
		// An empty table yields a null flow rather than an error.
		if (localizedDescription.size() > 0) {
			String description;

			// if only one description is available take it, no choice
			if (localizedDescription.size() == 1) {
				// With a single description the locale is not consulted, even if its region key
				// differs.
				description = (String) localizedDescription.elements().nextElement();
			} else { // otherwise we will use the best fit: custom > full locale > language > default
				final String customLocale = SettingsManager.instance.getSettings().getCustomLocale();
				final String fullLocale = getLocale().toLowerCase();
				// The locale must have at least two characters, or substring throws. Example:
				// "fr_be" gives language "fr". Table keys and fullLocale are lowercased, but
				// customLocale is not, so a custom locale matches only when written in lower case.
				final String language = fullLocale.substring(0, 2);

				if (!CryptoUtil.isEmpty(customLocale) && localizedDescription.containsKey(customLocale)) {
					description = (String) localizedDescription.get(customLocale);
				} else if (localizedDescription.containsKey(fullLocale)) {
					description = (String) localizedDescription.get(fullLocale);
				} else if (localizedDescription.containsKey(language)) {
					description = (String) localizedDescription.get(language);
				} else {
					// If no "00" entry exists, description is null and is passed on; any exception
					// in verifyAndDecrypt becomes a StepException.
					description = (String) localizedDescription.get("00");
				}
			}
			return parseFlow(verifyAndDecrypt(description));
		} else {
			return null;
		}
	}

	/**
	 * Verifies and decrypts the flow.
	 * @param description the flow description
	 * @return the byte array containing the decrypted content
	 * @throws StepException if the signature does not match or the content cannot be decrypted
	 */
	private static byte[] verifyAndDecrypt(String description) throws StepException {
		// Decoded layout: the first 256 bytes are the signature and the rest is the ciphertext.
		// Example: 1280 hex chars give 640 bytes, split as 256 signature + 384 ciphertext. Input
		// under 256 bytes makes arraycopy throw, which the generic catch reports as a
		// StepException.
		final int signatureLength = 256;
		try {
			final byte[] signatureKeyBytes = CryptoUtil.decodeHex(encodedByteArray);
			// unscramble and retrieve signature key
			final byte[] signatureKey = CryptoUtil.processPairAlt(encodedDefaultKey, signatureKeyBytes).getData();

			final byte[] rawContent = CryptoUtil.decodeHex(description);

			final byte[] signature = new byte[signatureLength];
			System.arraycopy(rawContent, 0, signature, 0, signatureLength);
			final byte[] encryptedContent = new byte[rawContent.length - signatureLength];
			System.arraycopy(rawContent, signatureLength, encryptedContent, 0, encryptedContent.length);

			final AsymmetricKeyParameter key = FlowHelper.verificationKey(signatureKey);
			final PSSSigner engine = new PSSSigner(new RSAEngine(), new SHA256Digest(), 32);
			engine.init(false, key);

			// Only the ciphertext is covered by the signature. It is checked before decryption, so
			// on a mismatch the descriptor key is never recovered.
			engine.update(encryptedContent, 0, encryptedContent.length);
			if (!engine.verifySignature(signature)) {
				CryptoUtil.clear(signatureKey);
				throw new StepException(Messages.get("xmlSigningErrorMessage"));
			}
			CryptoUtil.clear(signatureKey);

			// decrypt the whole
			final byte[] descriptorKeyBytes = CryptoUtil.decodeHex(encodedExponent);
			// unscramble and retrieve descriptor key
			final byte[] descriptorKey = CryptoUtil.processPairAlt(defaultRules, descriptorKeyBytes).getData();

			final byte[] content = decryptBytes(descriptorKey, encryptedContent);
			CryptoUtil.clear(descriptorKey);
			return content;
		} catch (StepException e) {
			// keep initial exception
			throw e;
		} catch (Exception e) {
			throw new StepException(Messages.get("xmlSigningErrorMessage"), e);
		}
	}

	/**
	 * Parses a flow from the given bytes.
	 * 
	 * @param flowBytes the flow to parse
	 * @return the parsed flow
	 * @throws StepException step exception
	 */
	private static Flow parseFlow(byte[] flowBytes) throws StepException {
		InputStream flowStream = null;

		try {
			// create a stream with it
			flowStream = new ByteArrayInputStream(flowBytes);

			// parse the flow
			return FlowHelper.parseFlow(flowStream);

		} catch (StepException e) {
			// keep initial exception
			throw e;

		} finally {
			// A failure while closing is also reported as a StepException with the signing error
			// message.
			if (flowStream != null) {
				try {
					flowStream.close();
				} catch (IOException e) {
					throw new StepException(Messages.get("xmlSigningErrorMessage"), e);
				}
			}
		}
	}

	/**
	 * Builds a table of descriptions with the region as key.
	 * 
	 * @param alternateRegion <code>true</code> to build the table for the alternate region,
	 *        <code>false</code> to build the table for the default region
	 * @return a table of descriptions with the region as key
	 * @throws StepException step exception
	 */
	private Hashtable buildLocaleTable(boolean alternateRegion) throws StepException {
		//Use the correct list of flows, whether for default or for alternate locale
		List flowList = null;
		// A rule list is replaced only when the listing is non-empty. Otherwise the previous list,
		// or null, stays in place, so getRuleLists may return null.
		if (alternateRegion) {
			flowList = listRegions();
			if (flowList != null && flowList.size() > 0) {
				regionRuleLists = new ArrayList();
			}
		} else {
			flowList = listDefaultRegions();
			if (flowList != null && flowList.size() > 0) {
				defaultRuleLists = new ArrayList();
			}
		}
		final Hashtable flowRules = new Hashtable();
		if (flowList != null) {
			try {
				for (int i = 0; i < flowList.size(); i++) {
					final byte[] xml = readAll(alternateRegion ? openRegionStream((String) flowList.get(i)) : openDefaultStream((String) flowList.get(i)));
					// Each file is UTF-8 text laid out as region, display name, update flag and
					// flow, separated by U+00A8. Example: "fr¨Français¨1¨ABCD" gives region "fr",
					// name "Français", flag "1", flow "ABCD". The flow keeps any later separators.
					// A missing separator makes indexOf return -1, substring throws, and the catch
					// below wraps the error as a StepException.
					final String metaData = new String(xml, "UTF-8");
					String region = metaData.substring(0, metaData.indexOf('\u00a8'));
					String afterRegion = metaData.substring(region.length() + 1);
					String displayName = afterRegion.substring(0, afterRegion.indexOf('\u00a8'));
					String afterName = afterRegion.substring(displayName.length() + 1);
					String doUpdate = afterName.substring(0, afterName.indexOf('\u00a8'));
					String flow = afterName.substring(doUpdate.length() + 1);
					// list region, display name and update flag of every region except "00"
					if (region.compareTo("00") != 0) {
						final String[] regionList = new String[3];
						regionList[0] = region;
						regionList[1] = displayName;
						regionList[2] = doUpdate;
						if (alternateRegion) {
							regionRuleLists.add(regionList);
						} else {
							defaultRuleLists.add(regionList);
						}
					}
					// Keys are lowercased to match the lowercased locale in loadFlow. A later file
					// with the same region overwrites an earlier one.
					flowRules.put(region.toLowerCase(), flow);
				}
			} catch (StepException e) {
				// keep initial exception
				throw e;

			} catch (Exception e) {
				throw new StepException(Messages.get("xmlSigningErrorMessage"), e);
			}
		}

		return flowRules;
	}

	/**
	 * Read all data from the given stream.
	 * 
	 * @param stream the stream to read
	 * @return the data
	 * @throws IOException if the data cannot be read
	 */
	private static byte[] readAll(InputStream stream) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			final byte[] block = new byte[1024];
			// Reading stops at the first read returning 0 or -1. The stream is closed even when
			// reading fails.
			for (int n; (n = stream.read(block)) > 0; ) {
				baos.write(block, 0, n);
			}
		} finally {
			stream.close();
		}
		return baos.toByteArray();
	}

	/**
	 * Decrypts the given data with the given key.
	 * 
	 * @param key the decryption key
	 * @param rawContent the data
	 * @return the data decrypted
	 * @throws StepException step exception
	 */
	private static byte[] decryptBytes(byte[] key, byte[] rawContent) throws StepException {
		try {
			final AESEngine cipher = new AESEngine();
			final KeyParameter keyParameter = new KeyParameter(key);
			final BufferedBlockCipher cipherBlock = new PaddedBufferedBlockCipher(new CBCBlockCipher(cipher));

			cipherBlock.init(false, keyParameter);

			// getOutputSize is an upper bound. doFinal strips the padding, so processedSize can be
			// smaller and the result is copied to the exact length. Example: 48 ciphertext bytes
			// with 5 padding bytes give 43 bytes.
			int maxBlockSize = cipherBlock.getOutputSize(rawContent.length);
			final byte[] blockBuffer = new byte[maxBlockSize];

			int processedSize = cipherBlock.processBytes(rawContent, 0, rawContent.length, blockBuffer, 0);

			processedSize += cipherBlock.doFinal(blockBuffer, processedSize);

			byte[] content = new byte[processedSize];
			System.arraycopy(blockBuffer, 0, content, 0, processedSize);

			return content;

		} catch (Exception e) {
			throw new StepException(Messages.get("xmlSigningErrorMessage"), e);
		}
	}

	/**
	 * Gets the flow according to the currently active license.
	 * 
	 * @return the flow: default or alternate
	 */
	public static Flow getFlow() {
		// A null license selects the primary flow. This throws IllegalStateException if no
		// instance is set.
		return (SdkManager.getInstance().getLicense() != null && SdkManager.getInstance().getLicense().isAlternate()) ? getInstance().alternateFlow : getInstance().primaryFlow;
	}

	/**
	 * Gets the texts of the flow of the currently active license.
	 * 
	 * @return the texts
	 */
	public final Texts getTexts() {
		return getFlow().getTexts();
	}

	/**
	 * Gets the labels of the flow of the currently active license.
	 * 
	 * @return the labels
	 */
	public final Labels getLabels() {
		return getFlow().getLabels();
	}

	/**
	 * Checks if an alternate flow has been loaded.
	 * 
	 * @return true if an alternate flow has been loaded, false otherwise
	 */
	public final boolean hasAlternateFlow() {
		return alternateFlow != null;
	}

	/**
	 * Gets the rule lists according to the currently active license.
	 * @return the rule list
	 */
	public final List getRuleLists() {
		// May return null when the chosen listing never had entries.
		return (SdkManager.getInstance().getLicense() != null && SdkManager.getInstance().getLicense().isAlternate()) ? regionRuleLists : defaultRuleLists;
	}

}

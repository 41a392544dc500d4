package kr.co.prilero.common.util;

import java.security.SecureRandom;
import java.util.Base64;

import kr.co.prilero.common.util.exception.PasswordChecker1Exception;
import kr.co.prilero.common.util.exception.PasswordChecker2Exception;
import kr.co.prilero.common.util.exception.PasswordChecker3Exception;
import kr.co.prilero.common.util.exception.PasswordChecker4Exception;
import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.config.Settings;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.security.Cipher;
import kr.co.prilero.core.security.CipherMode;

/**
 * 패스워드를 처리해 주는 클래스
 */
public final class PasswordUtils implements IComponentBean<IMessage> {
	private static final String DEF_AES_KEY_NAME = "AES_KEYSET_1";
	private static final String ALPHABETIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static ISettings _settings = null;
	
	static {
		// Creates the key, set to M- plus 14 random letters, only when it is absent, and persists
		// it. A failure is only logged, so the class still loads and _settings may stay null.
		try {
			_settings = Settings.get("system.security");
			if(_settings.containsValue(DEF_AES_KEY_NAME) == false) {
				_settings.set(DEF_AES_KEY_NAME, "M-" + randomAlphabetic(14));
				_settings.write();
			}
		} catch (Exception e) {
			Log.error(PasswordUtils.class, "Password.config.init.fail", e);
		}
	}
	
	/**
	 * 패스워드 Seed 생성
	 * @return
	 */
	public static String createSeed() {
		// 32 random bytes are Base64-encoded and then hashed with SHA256 to form the seed.
		byte[] bytes = new byte[32];
		RANDOM.nextBytes(bytes);
		return Cipher.encrypt(Base64.getEncoder().encodeToString(bytes), CipherMode.SHA256);
	}
	
	private static String randomAlphabetic(int length) {
		StringBuilder sb = new StringBuilder(length);
		for(int i = 0; i < length; i++) {
			sb.append(ALPHABETIC.charAt(RANDOM.nextInt(ALPHABETIC.length())));
		}
		return sb.toString();
	}
	
	/**
	 * 패스워드 암호화
	 * @param password
	 * @return
	 */
	public static String get(String password) {
		// Uses a fresh random seed that is not returned, so the same password gives a different
		// result on each call.
		return get(password, createSeed());
	}
	
	/**
	 * 패스워드 암호화
	 * @param password
	 * @return
	 */
	public static String get(String password, String seed) {
		return Cipher.encrypt(password + seed, CipherMode.SHA256);
	}
	
	/**
	 * 패스워드 암호화
	 * <br/> 패스워드를 SHA256 으로 암호화한 후, Seed 를 붙여 한번 더 암호화한다.
	 * @param password
	 * @return
	 */
	public static String create(String password) {
		return create(password, createSeed());
	}
	
	/**
	 * 패스워드 암호화
	 * <br/> 패스워드를 SHA256 으로 암호화한 후, Seed 를 붙여 한번 더 암호화한다.
	 * @param password
	 * @return
	 */
	public static String create(String password, String seed) {
		// Hashes the password alone first, then hashes that hash with the seed appended.
		// get(password, seed) skips the first step, so the two methods give different results for
		// the same input.
		String p = Cipher.encrypt(password, CipherMode.SHA256);
		
		return Cipher.encrypt(p + seed, CipherMode.SHA256);
	}
	
	/**
	 * SHA256 형식으로 암호화한 값을 로그로 출력한다.
	 * @param password
	 */
	public static void print(String password) {
		Log.info(PasswordUtils.class, create(password, createSeed()));
	}
	
	/**
	 * SHA256 형식으로 암호화한 값을 로그로 출력한다.
	 * @param password
	 */
	public static void print(String password, String seed) {
		// Same computation as create(password, seed).
		String p = Cipher.encrypt(password, CipherMode.SHA256);
		Log.info(PasswordUtils.class, Cipher.encrypt(p + seed, CipherMode.SHA256));
	}
	
	/**
	 * 사용자 유효성 검증
	 * @param userID 검증하고자 하는 사용자 ID
	 * @throws SystemException 시스템 예외
	 */
	public static void validUser(String userID) throws SystemException {
		// The ID admin is exempt. Any other ID must start with a lowercase letter, use only
		// lowercase letters and digits, and be at least 6 characters long. A failure reuses
		// PasswordChecker2Exception.
		if(userID.equals("admin") == false) {
			// 최소 6자리 이상, 영문 소문자와 숫자로 작성
			// 첫글자는 반드시 영문 소문자
			RegExp re = new RegExp("^[a-z]+[a-z0-9]{5,19}$");
			if(re.test(userID) == false) {
				throw new PasswordChecker2Exception();
			}
		}
	}
	
	/**
	 * 패스워드 유효성 검증
	 * @param userID User ID
	 * @param password 검증하고자 하는 패스워드
	 * @throws SystemException 유효성 검증이 실패된 경우
	 */
	public static void valid(String userID, String password) throws SystemException {
		// A null or whitespace-only password fails with PasswordChecker1Exception.
		if(password == null || password.trim().length() == 0) {
			throw new PasswordChecker1Exception();
		}
		
		/*
		 * 패스워드에 사용자 ID 가 포함되었다면, 예외를 발생시킨다.
		 */
		if(password.indexOf(userID) >= 0) {
			throw new PasswordChecker2Exception();
		}
		
		/*
		 * 테스트 검증용 변수 정의
		 *  - cnt[0] : 영문 대문자 포함유무
		 *  - cnt[1] : 영문 소문자 포함유무
		 *  - cnt[2] : 특수문자 포함유무
		 *  - cnt[3] : 숫자 포함유무
		 */
		int [] cnt = new int[4];
		
		/*
		 * 연속으로 같은 문자가 있는지 파악한다.
		 */
		int chk = 0;
		for(int code : password.toCharArray()) {
			// Any two identical adjacent characters fail, for example aa or 11. chk starts at 0,
			// so the first character is compared with code 0.
			if(chk == code) {
				throw new PasswordChecker3Exception();
			}
			
			if(code >= 65 && code <= 90) {
				cnt[0]++;
			}
			else if(code >= 97 && code <= 122) {
				cnt[1]++;
			}
			else if((code >= 35 && code <= 38) || code == 33 || code == 63 || code == 64) {
				cnt[2]++;
			}
			else if(code >= 48 && code <= 57) {
				cnt[3]++;
			}
			
			chk = code;
		}
		
		/*
		 * 대문자, 소문자, 숫자, 특수문자 중 3가지 이상을 혼용하여 8자리 이상일 경우
		 * 또는 2가지 이상을 혼용하여 10자리 이상일 경우 만족하도록 한다.
		 */
		int ret = 0;
		for(int v : cnt) {
			if(v > 0) {
				ret++;
			}
		}
		
		// Example: Abcdef12 has three classes and 8 characters, so it passes. abcdefg12 has two
		// classes and 9 characters, so it fails. abcdefgh12 has two classes and 10 characters, so
		// it passes.
		if(ret >= 3 && password.length() >= 8) {
			return;
		}
		if(ret >= 2 && password.length() >= 10) {
			return;
		}
		
		/*
		 * 여기까지 실행되었다면, 위의 조건을 만족하지 않은 것이므로, 예외를 반환한다.
		 */
		throw new PasswordChecker4Exception();
	}

	@Override
	public Object doWork(IMessage value) throws Throwable {
		// Returns null; this bean does no work on the message.
		return null;
	}
}

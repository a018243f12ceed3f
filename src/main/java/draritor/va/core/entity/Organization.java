/*
 * Maps a row of the ORGANIZATION table and serves as the hub of the organization's data. Every
 * relation here is mappedBy "organization", so the foreign keys live in the child tables:
 * OrganizationBank, OrganizationAddress, OrganizationContact, User, SmsCredential, and the
 * one-to-one OrganizationCredential, OrganizationBalance and VaCounter. All of them load eagerly,
 * and the five sets use a subselect, so reading an organization reads its whole tree. The cascades
 * differ by relation: every set cascades persist, only the address set also cascades merge, and
 * the three one-to-one children cascade every operation.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "ORGANIZATION")
public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an organization that has not been saved reads 0 here.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long organizationId;

	private String organizationCode;

	private String name;

	private String siup;

	private String email;

	private String status;

	private String accountNumber;

	private String apiKey;

	/**
	 * The three dates are stored with the time of day. Nothing in this class relates
	 * effectiveDateFrom to effectiveDateTo.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date establishedDate;

	@Temporal(TemporalType.TIMESTAMP)
	private Date effectiveDateFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date effectiveDateTo;

	/**
	 * Both images are read as part of the row, so every load of an organization carries these
	 * bytes. The getters return the stored array itself, so changing the returned array changes
	 * the entity's state.
	 */
	@Lob
	private byte[] orgLogo;

	@Lob
	private byte[] backgroundCard;

	/**
	 * Primitive booleans are false on a new object unless a setter is called.
	 */
	private boolean authOTP;

	private boolean registerNeedOTP;

	private boolean cardable;

	private boolean loyaltySupport;

	private String organizationLoyaltyId;

	private String organizationLoyaltyCode;

	private String loyaltyHost;

	/**
	 * A primitive int, so an unset port reads 0.
	 */
	private int loyaltyPort;

	private String loyaltyContext;

	/**
	 * mappedBy means each OrganizationBank's organization field owns the link. Adding a bank to
	 * this set without calling its setOrganization leaves the link unsaved. Cascading PERSIST
	 * inserts new banks along with a new organization, but merging or removing the organization
	 * leaves them untouched. With SUBSELECT, when one query loads several organizations, their
	 * banks are loaded by a single extra query.
	 */
	@OneToMany(mappedBy = "organization", fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
	@Fetch(FetchMode.SUBSELECT)
	private Set<OrganizationBank> organizationBank;

	/**
	 * This is the only set that also cascades MERGE. Merging a detached organization therefore
	 * merges its addresses as well, while contacts, users and SMS credentials are not merged.
	 */
	@OneToMany(mappedBy = "organization", fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@Fetch(FetchMode.SUBSELECT)
	private Set<OrganizationAddress> organizationAddress;

	/**
	 * Behaves like the bank set: only PERSIST cascades, and a contact is linked only once its own
	 * organization field is set.
	 */
	@OneToMany(mappedBy = "organization", fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
	@Fetch(FetchMode.SUBSELECT)
	private Set<OrganizationContact> organizationContact;

	/**
	 * The User entity owns this link through its organization field. Persisting a new organization
	 * also inserts new users placed in this set.
	 */
	@OneToMany(mappedBy = "organization", fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
	@Fetch(FetchMode.SUBSELECT)
	private Set<User> users;

	/**
	 * Same rules as the contact set: only PERSIST cascades, and the child's organization field
	 * stores the link.
	 */
	@OneToMany(mappedBy = "organization", fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
	@Fetch(FetchMode.SUBSELECT)
	private Set<SmsCredential> smsCredential;

	/**
	 * CascadeType.ALL passes persist, merge, remove, refresh and detach on to the credential. The
	 * credential's organization field still has to point back here for the link to be stored.
	 */
	@OneToOne(mappedBy = "organization", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private OrganizationCredential organizationCredential;

	/**
	 * The balance row holds ORGANIZATION_ID, and removing the organization also removes its
	 * balance through the ALL cascade.
	 */
	@OneToOne(mappedBy = "organization", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private OrganizationBalance organizationBalance;

	/**
	 * Loaded eagerly and cascaded like the credential and the balance.
	 */
	@OneToOne(mappedBy = "organization", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private VaCounter vaCounter;

	public long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSiup() {
		return siup;
	}

	public void setSiup(String siup) {
		this.siup = siup;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public Date getEstablishedDate() {
		return establishedDate;
	}

	public void setEstablishedDate(Date establishedDate) {
		this.establishedDate = establishedDate;
	}

	public Date getEffectiveDateFrom() {
		return effectiveDateFrom;
	}

	public void setEffectiveDateFrom(Date effectiveDateFrom) {
		this.effectiveDateFrom = effectiveDateFrom;
	}

	public Date getEffectiveDateTo() {
		return effectiveDateTo;
	}

	public void setEffectiveDateTo(Date effectiveDateTo) {
		this.effectiveDateTo = effectiveDateTo;
	}

	public byte[] getOrgLogo() {
		return orgLogo;
	}

	public void setOrgLogo(byte[] orgLogo) {
		this.orgLogo = orgLogo;
	}

	public byte[] getBackgroundCard() {
		return backgroundCard;
	}

	public void setBackgroundCard(byte[] backgroundCard) {
		this.backgroundCard = backgroundCard;
	}

	public boolean isAuthOTP() {
		return authOTP;
	}

	public void setAuthOTP(boolean authOTP) {
		this.authOTP = authOTP;
	}

	public boolean isRegisterNeedOTP() {
		return registerNeedOTP;
	}

	public void setRegisterNeedOTP(boolean registerNeedOTP) {
		this.registerNeedOTP = registerNeedOTP;
	}

	public boolean isCardable() {
		return cardable;
	}

	public void setCardable(boolean cardable) {
		this.cardable = cardable;
	}

	public boolean isLoyaltySupport() {
		return loyaltySupport;
	}

	public void setLoyaltySupport(boolean loyaltySupport) {
		this.loyaltySupport = loyaltySupport;
	}

	public String getOrganizationLoyaltyId() {
		return organizationLoyaltyId;
	}

	public void setOrganizationLoyaltyId(String organizationLoyaltyId) {
		this.organizationLoyaltyId = organizationLoyaltyId;
	}

	public String getOrganizationLoyaltyCode() {
		return organizationLoyaltyCode;
	}

	public void setOrganizationLoyaltyCode(String organizationLoyaltyCode) {
		this.organizationLoyaltyCode = organizationLoyaltyCode;
	}

	public String getLoyaltyHost() {
		return loyaltyHost;
	}

	public void setLoyaltyHost(String loyaltyHost) {
		this.loyaltyHost = loyaltyHost;
	}

	public int getLoyaltyPort() {
		return loyaltyPort;
	}

	public void setLoyaltyPort(int loyaltyPort) {
		this.loyaltyPort = loyaltyPort;
	}

	public String getLoyaltyContext() {
		return loyaltyContext;
	}

	public void setLoyaltyContext(String loyaltyContext) {
		this.loyaltyContext = loyaltyContext;
	}

	/**
	 * Returns the set itself, so a bank added through it is inserted only if this organization is
	 * persisted afterwards and the bank's organization field has been set.
	 */
	public Set<OrganizationBank> getOrganizationBank() {
		return organizationBank;
	}

	public void setOrganizationBank(Set<OrganizationBank> organizationBank) {
		this.organizationBank = organizationBank;
	}

	public Set<OrganizationAddress> getOrganizationAddress() {
		return organizationAddress;
	}

	public void setOrganizationAddress(Set<OrganizationAddress> organizationAddress) {
		this.organizationAddress = organizationAddress;
	}

	public Set<OrganizationContact> getOrganizationContact() {
		return organizationContact;
	}

	public void setOrganizationContact(Set<OrganizationContact> organizationContact) {
		this.organizationContact = organizationContact;
	}

	public Set<User> getUsers() {
		return users;
	}

	/**
	 * Replacing the set does not change any User's organization field, and that field is what
	 * stores the link.
	 */
	public void setUsers(Set<User> users) {
		this.users = users;
	}

	public Set<SmsCredential> getSmsCredential() {
		return smsCredential;
	}

	public void setSmsCredential(Set<SmsCredential> smsCredential) {
		this.smsCredential = smsCredential;
	}

	public OrganizationCredential getOrganizationCredential() {
		return organizationCredential;
	}

	public void setOrganizationCredential(OrganizationCredential organizationCredential) {
		this.organizationCredential = organizationCredential;
	}

	public OrganizationBalance getOrganizationBalance() {
		return organizationBalance;
	}

	public void setOrganizationBalance(OrganizationBalance organizationBalance) {
		this.organizationBalance = organizationBalance;
	}

	public VaCounter getVaCounter() {
		return vaCounter;
	}

	public void setVaCounter(VaCounter vaCounter) {
		this.vaCounter = vaCounter;
	}

}
